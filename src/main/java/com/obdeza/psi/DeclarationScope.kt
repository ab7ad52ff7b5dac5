/*
 * Names the contexts a declaration can be parsed in: file, type, body, statement or template
 * arguments.
 */
package com.obdeza.psi

internal enum class DeclarationScope {
    File,
    Type,
    Body,
    Statement,
    TemplateArgs
}
