/*
 * Consumes runs of the qualifier keywords const, consteval, constexpr, constinit and volatile from
 * the builder's tokens. tryScanCVQualifier tries one token from that set, and tryScanCVQualifiers
 * repeats it, reporting whether the offset moved at all.
 */
package com.obdeza.psi

import com.obdeza.CppTokenTypesExt
import com.obdeza.forcePsiCachesWorkaround
import com.obdeza.tryEatAnyToken

import fleet.com.intellij.lang.PsiBuilder

internal fun PsiBuilder.tryScanCVQualifier(): Boolean {
    val types = arrayOf(
        CppTokenTypesExt.CONST_KEYWORD,
        CppTokenTypesExt.CONSTEVAL_KEYWORD,
        CppTokenTypesExt.CONSTEXPR_KEYWORD,
        CppTokenTypesExt.CONSTINIT_KEYWORD,
        CppTokenTypesExt.VOLATILE_KEYWORD
    )
    return tryEatAnyToken(*types)
}

/**
 * Without this name, the plain function and the extension would both compile to a static method
 * taking one PsiBuilder, and the two JVM signatures would clash.
 */
@JvmName("tryScanCVQualifiersOf")
internal fun tryScanCVQualifiers(builder: PsiBuilder) = builder.tryScanCVQualifiers()

internal fun PsiBuilder.tryScanCVQualifiers(): Boolean {
    // Scanning might not consume anything, so workaround PSI builder state cache invalidation
    forcePsiCachesWorkaround()

    val startPos = currentOffset
    var currentPos = currentOffset

    while (true) {
        // Stops when no qualifier matches or when the offset did not move, so an attempt that
        // consumes nothing cannot loop forever.
        if (!tryScanCVQualifier() || currentPos == currentOffset) {
            break
        }

        forcePsiCachesWorkaround()
        currentPos = currentOffset
    }

    // For example, "const volatile int" ends past both keywords and returns true, while "int"
    // leaves currentPos at startPos and returns false.
    return currentPos > startPos
}
