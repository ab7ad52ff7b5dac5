package com.obdeza

/**
 * A statement node kind made of a keyword, a parenthesised part and a statement, as in switch,
 * while and for.
 */
class CppKopsElement(debugName: String) : CppStatementNode(debugName)
