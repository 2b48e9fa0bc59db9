/*
 * Reports that a named reference image is missing from the remote server.
 */
package com.genexus.android.uitesting.visual

class ImageNotFoundException(reference: String) : VisualTestingServiceException("Remote image '$reference' not found on server")
