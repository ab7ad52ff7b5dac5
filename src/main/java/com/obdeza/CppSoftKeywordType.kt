/*
 * Soft keyword type whose debug name is "CppSoftKeyword:" plus name, while its name property stays
 * empty.
 */
package com.obdeza

class CppSoftKeywordType(name: String, repr: String)
    : CppRemappableKeywordType("CppSoftKeyword:$name", repr)
