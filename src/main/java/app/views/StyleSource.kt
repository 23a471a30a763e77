package app.views

/**
 * The style a LoyaltyDrawable paints with; LoyaltyStyle is the one kind.
 */
interface StyleSource
