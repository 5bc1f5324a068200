/* Sample DK: stack header. */
