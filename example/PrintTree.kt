package com.obdeza.example

import com.obdeza.CppLanguage
import com.obdeza.CppParserDefinition
import fleet.com.intellij.lang.ASTNode
import fleet.com.intellij.lang.PsiBuilder
import java.io.File
import kotlin.system.exitProcess

/**
 * Plays the host's part: reads a C++ file, lexes it with the plug-in's lexer, hands the tokens to
 * the plug-in's parser through a PsiBuilder, and prints the tree, one line a node, indented by
 * depth: the element type's debug name, and for a leaf its text.
 */
fun main(args: Array<String>) {
    // fail returns Nothing, so the elvis still yields a String. Running without an argument prints
    // the usage line and exits with status 1.
    val file = File(args.firstOrNull() ?: fail("usage: PrintTree FILE.cpp"))
    // The extension is checked before existence, so a missing file named a.txt reports "not a C++
    // file" rather than "no such file".
    if (file.extension !in CppLanguage.extensions) fail("not a C++ file: $file")
    if (!file.isFile) fail("no such file: $file")
    print(render(parse(file.readText())))
}

fun parse(text: String): ASTNode {
    val definition = CppParserDefinition()
    val builder = PsiBuilder(definition.createLexer(null), text, definition.whitespaceTokens, definition.commentTokens)
    return definition.createParser(null).parse(definition.fileNodeType, builder)
}

fun render(node: ASTNode, depth: Int = 0): String = buildString {
    append("  ".repeat(depth)).append(node.elementType)
    // Only a node with no children prints its text. A composite's text shows up through its
    // leaves.
    if (node.children.isEmpty()) append(" ").append(quote(node.text))
    append('\n')
    node.children.forEach { append(render(it, depth + 1)) }
}

/**
 * Backslashes are doubled first, so the ones added next stay single. A line break prints as \n,
 * while a real backslash followed by n prints as \\n.
 */
private fun quote(text: String) = "'" + text.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t") + "'"

private fun fail(message: String): Nothing {
    System.err.println(message)
    exitProcess(1)
}
