/* Sample DK: startup code, for executables only. */
