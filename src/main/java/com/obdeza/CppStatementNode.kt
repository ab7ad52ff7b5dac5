/*
 * Open base element type for statement nodes; debugName becomes the debug name, with an empty
 * name.
 */
package com.obdeza

import com.obdeza.lexer.CppElementType

open class CppStatementNode(debugName: String) : CppElementType(debugName)
