/* Sample DK: HAL source. */
