package app.router;

/** The bend handler of the default router config. */
public class DefaultBendHandler implements BendHandler {
}
