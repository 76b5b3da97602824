/*
 * Kind of snackbar to show: an error or information.
 */
package com.nordanex.thor.main

enum class SnackbarType { ERROR, INFO }
