/* Sample DK: HAL header. */
