package app.annotations.model

/** One row of the colour picker. */
data class ColorItem(val color: AnnotationColor, var isSelected: Boolean = false)
