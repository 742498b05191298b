/*
 * Gson-parsed body of GET environment; a missing hasSubscriptions reads as false.
 */
package com.talnotec.app.data.models.authentication

class AppEnvironmentResponse(val hasSubscriptions: Boolean = false)
