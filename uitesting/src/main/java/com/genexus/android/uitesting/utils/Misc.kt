package com.genexus.android.uitesting.utils

object Misc {
    /**
     * Only space, tab, CR and LF are removed; other whitespace, such as non-breaking spaces, is
     * kept.
     */
    private val WHITESPACES = Regex("[ \t\r\n]")

    /**
     * The text without spaces, tabs and line breaks; "" for null.
     */
    fun stripWhiteSpaces(text: String?): String {
        return text?.replace(WHITESPACES, "") ?: ""
    }
}
