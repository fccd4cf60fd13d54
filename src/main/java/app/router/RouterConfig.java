/*
 * Holds one provider per router slot under a fixed id; every slot starts null, and package code
 * fills the slots it needs.
 */
package app.router;

/**
 * A named set of edge router providers, one slot a provider type.
 */
class RouterConfig {
    /**
     * Set once at construction; the slots below stay reassignable.
     */
    final String id;
    NodeProvider nodeProvider;
    EdgeProvider edgeProvider;
    PortProvider portProvider;
    LabelProvider labelProvider;
    ChainProvider chainProvider;
    PathCalculator pathCalculator;
    SegmentProvider segmentProvider;
    GroupProvider groupProvider;
    ObstacleProvider obstacleProvider;
    RouteListener routeListener;
    BendHandler bendHandler;
    BendLayout bendLayout;
    PortLayout portLayout;
    LabelLayout labelLayout;
    GroupLayout groupLayout;
    PathResult pathResult;

    RouterConfig(String id) { this.id = id; }
}
