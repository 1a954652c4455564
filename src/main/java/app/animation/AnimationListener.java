package app.animation;

/**
 * Told by a Player when an action has played its last loop.
 */
public interface AnimationListener {
}
