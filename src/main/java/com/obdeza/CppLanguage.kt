/*
 * Defines one shared C++ language object that reports itself as case-sensitive.
 */
package com.obdeza

import fleet.com.intellij.lang.Language

object CppLanguage : Language("C++", "c", "cpp", "h", "hpp", "cxx", "hxx")
{
    override fun isCaseSensitive() = true
}
