package app.views

/**
 * Something AspectRatioPointedImageView can draw as its corner badge; PathHolder is the one kind.
 */
interface ShapeSource
