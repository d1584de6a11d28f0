package app.rating;

/** The settings a rating of the apps is made with; the apps' JSON takes it as it is. */
public final class RatingConfig {
}
