/* Sample DK: linker script. */
