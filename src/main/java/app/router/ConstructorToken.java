package app.router;

/** Lets package code call the registries' token constructors. */
final class ConstructorToken {
}
