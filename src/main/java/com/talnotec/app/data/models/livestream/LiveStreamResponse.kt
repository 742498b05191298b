/*
 * Gson-parsed body of GET live_stream; a null or blank url counts as not live.
 */
package com.talnotec.app.data.models.livestream

class LiveStreamResponse(val url: String? = null)
