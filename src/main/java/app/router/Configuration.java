package app.router;

import V.k.*;

/**
 * A named set of node styles, one slot a style type.
 */
class Configuration {
    final String name;
    g nodeStyle;
    ZA edgeStyle;
    Z5 arrowStyle;
    Ns shapeStyle;
    j9 colorStyle;
    Vl fontStyle;
    HV lineStyle;
    kn paintStyle;
    y3 textStyle;
    yh imageStyle;
    NM layoutStyle;
    V.k.P.v layoutHelper;
    CK sizeStyle;
    yt handler;
    V3 orderStyle;
    Z6 dataStyle;
    mn decorationStyle;

    Configuration(String name) { this.name = name; }
}
