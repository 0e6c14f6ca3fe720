package app.model;

/**
 * The user's trading points.
 */
public class Points {
}
