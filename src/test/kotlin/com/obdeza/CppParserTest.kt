/*
 * Parses C++ snippets with the example's parse and compares a compact string of composite node
 * types against the expected shape. tree() first asserts that the leaves, joined in order, give
 * back the input, so every test that uses it also checks that no character is lost or duplicated.
 * The last tests compare full render output, or the texts of nodes found by type.
 */
package com.obdeza

import com.obdeza.example.parse
import com.obdeza.example.render
import com.obdeza.psi.CppElementsTypes
import fleet.com.intellij.lang.ASTNode
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.psi.tree.IElementType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.io.File

/** Each parse job through CppParserDefinition, joined as the example joins it for the host. */
class CppParserTest {
    /** The composite nodes of the tree, leaves left out: `TYPE(A B(C))`. */
    private fun skeleton(node: ASTNode): String {
        // Children without children of their own are dropped, so leaf tokens vanish, and so would
        // a composite node that came out empty. The rest are rendered recursively and joined with
        // single spaces.
        val inner = node.children.filter { it.children.isNotEmpty() }.joinToString(" ") { skeleton(it) }
        // A node whose children are all leaves prints bare, such as PARENTHESIS_LIST for `()`.
        return if (inner.isEmpty()) "${node.elementType}" else "${node.elementType}($inner)"
    }

    /** The skeleton below the root, checking first that the leaves give back the input. */
    private fun tree(text: String): String {
        val root = parse(text)
        assertEquals(text, leaves(root).joinToString("") { it.text })
        // When the root has no composite children the skeleton is just FILE; neither affix
        // matches, so FILE itself is returned.
        return skeleton(root).removePrefix("FILE(").removeSuffix(")")
    }

    /**
     * Depth-first and left to right, so the list follows text order and its joined texts can be
     * compared with the input.
     */
    private fun leaves(node: ASTNode): List<ASTNode> =
        if (node.children.isEmpty()) listOf(node) else node.children.flatMap { leaves(it) }

    /**
     * Pre-order, so a match comes before any matches nested inside it, and all of them are kept.
     */
    private fun find(node: ASTNode, type: IElementType): List<ASTNode> =
        (if (node.elementType == type) listOf(node) else emptyList()) + node.children.flatMap { find(it, type) }

    @Test
    fun `preprocessor lines end at their own line end and the code between is parsed`() {
        val text = "#include <a.h>\n#include \"b.h\"\n#define TWICE(x) \\\n    ((x) * 2)\n#pragma once\n" +
            "#if A\nint a;\n#else\nint b;\n#endif\n"
        val declaration = "VARIABLE_DECLARATION_LIST(TYPE VARIABLE_DECLARATION_ELEMENT(QUALIFIED_ID(IDENTIFIER)))"
        // The two include lines become one PP_INCLUDES_LIST, each other directive is its own
        // PP_DIRECTIVE, and the declarations in both #if branches are parsed.
        assertEquals(
            "PP_INCLUDES_LIST PP_DIRECTIVE PP_DIRECTIVE PP_DIRECTIVE $declaration PP_DIRECTIVE $declaration PP_DIRECTIVE",
            tree(text))
        // The includes give no PP_DIRECTIVE even inside their list. Each directive's text stops
        // before its line break, but the #define's backslash continuation is included.
        assertEquals(
            listOf("#define TWICE(x) \\\n    ((x) * 2)", "#pragma once", "#if A", "#else", "#endif"),
            find(parse(text), CppNodes.PP_DIRECTIVE).map { it.text })
    }

    @Test
    fun `namespaces, using declarations and extern blocks`() {
        // `using namespace std` keeps a bare IDENTIFIER where the other using forms get
        // QUALIFIED_ID. The extern "C" block leaves only a BLOCK_LIST at top level.
        assertEquals(
            "NAMESPACE_DECLARATION(QUALIFIED_ID(IDENTIFIER) BLOCK_LIST(VARIABLE_DECLARATION_LIST(TYPE " +
                "VARIABLE_DECLARATION_ELEMENT(QUALIFIED_ID(IDENTIFIER))))) USING_DECLARATION(IDENTIFIER) " +
                "USING_DECLARATION(QUALIFIED_ID(IDENTIFIER)) USING_DECLARATION(QUALIFIED_ID(IDENTIFIER) TYPE) " +
                "BLOCK_LIST(FUNCTION_DECLARATION(TYPE QUALIFIED_ID(IDENTIFIER) PARENTHESIS_LIST(PARAMETER_DECLARATION(TYPE))))",
            tree("namespace a::b { int c; }\nusing namespace std;\nusing A::B;\nusing T = int;\nextern \"C\" { int f(int); }\n"))
    }

    @Test
    fun `classes with their bases, members, constructors and destructors`() {
        val text = "class A final : public B, private virtual C {\npublic:\n    A(int x) : x_(x), y_{2} {}\n" +
            "    A() = default;\n    ~A() {}\n    int f() const override;\n    void g() noexcept {}\n" +
            "    A& operator=(const A& o);\n    int x_, *y_;\n};\nA::A(int x) {}\nA::~A() {}\nstruct S {} a, *b;\n" +
            "union U { int i; };\n"
        val name = "VARIABLE_DECLARATION_ELEMENT(QUALIFIED_ID(IDENTIFIER))"
        // `y_{2}` shows as a BLOCK_LIST beside the PARENTHESIS_LIST of `x_(x)`. `A() = default;`
        // has no BLOCK_LIST, `int x_, *y_;` is one list with two elements, and the variables after
        // `struct S {}` sit inside STRUCT_DECLARATION.
        assertEquals(
            "CLASS_DECLARATION(IDENTIFIER TYPE TYPE BLOCK_LIST(ACCESS_SPECIFIER " +
                "CONSTRUCTOR_DECLARATION(IDENTIFIER PARENTHESIS_LIST(PARAMETER_DECLARATION(TYPE IDENTIFIER)) " +
                "CLASS_INITIALIZER_LIST(PARENTHESIS_LIST BLOCK_LIST(LINE_STATEMENT)) BLOCK_LIST) " +
                "CONSTRUCTOR_DECLARATION(IDENTIFIER PARENTHESIS_LIST) DESTRUCTOR_DECLARATION(IDENTIFIER PARENTHESIS_LIST BLOCK_LIST) " +
                "METHOD_DECLARATION(TYPE QUALIFIED_ID(IDENTIFIER) PARENTHESIS_LIST) " +
                "METHOD_DECLARATION(TYPE QUALIFIED_ID(IDENTIFIER) PARENTHESIS_LIST BLOCK_LIST) " +
                "OPERATOR_DECLARATION(TYPE PARENTHESIS_LIST(PARAMETER_DECLARATION(TYPE IDENTIFIER))) " +
                "VARIABLE_DECLARATION_LIST(TYPE $name $name))) " +
                "CONSTRUCTOR_DECLARATION(IDENTIFIER PARENTHESIS_LIST(PARAMETER_DECLARATION(TYPE IDENTIFIER)) BLOCK_LIST) " +
                "DESTRUCTOR_DECLARATION(IDENTIFIER PARENTHESIS_LIST BLOCK_LIST) STRUCT_DECLARATION(IDENTIFIER BLOCK_LIST $name $name) " +
                "UNION_DECLARATION(IDENTIFIER BLOCK_LIST(VARIABLE_DECLARATION_LIST(TYPE $name)))",
            tree(text))
        // Exactly the leaves of final and override, in source order, carry types from
        // CppTokenTypesExt.SOFT_KEYWORDS.
        val softKeywords = leaves(parse(text)).filter { it.elementType in CppTokenTypesExt.SOFT_KEYWORDS }
        assertEquals(listOf("final", "override"), softKeywords.map { it.text })
    }

    @Test
    fun `enums and enum classes with their cases`() {
        // The `: int` base adds a TYPE, and the trailing comma after B adds no third ENUM_CASE.
        assertEquals(
            "ENUM_DECLARATION(IDENTIFIER BLOCK_LIST(ENUM_CASE(IDENTIFIER) ENUM_CASE(IDENTIFIER))) " +
                "ENUM_DECLARATION(IDENTIFIER TYPE BLOCK_LIST(ENUM_CASE(IDENTIFIER) ENUM_CASE(IDENTIFIER)))",
            tree("enum Color { Red, Green = 2 };\nenum class E : int { A = 1, B, };\n"))
    }

    @Test
    fun `templates, requires clauses, concepts and nested template arguments`() {
        // The nested `template <class>` is a TEMPLATE_PARAM inside a TEMPLATE_PARAM. Each
        // templated entity follows its TEMPLATE_DECLARATION as a sibling, while the requires
        // clause stays inside the TEMPLATE_DECLARATION.
        assertEquals(
            "TEMPLATE_DECLARATION(TEMPLATE_PARAM(IDENTIFIER) TEMPLATE_PARAM(TYPE IDENTIFIER) " +
                "TEMPLATE_PARAM(TEMPLATE_PARAM IDENTIFIER)) CLASS_DECLARATION(IDENTIFIER BLOCK_LIST) " +
                "TEMPLATE_DECLARATION(TEMPLATE_PARAM(IDENTIFIER) FUNCTION_USAGE LINE_STATEMENT) " +
                "FUNCTION_DECLARATION(TYPE QUALIFIED_ID(IDENTIFIER) PARENTHESIS_LIST(PARAMETER_DECLARATION(TYPE IDENTIFIER))) " +
                "TEMPLATE_DECLARATION(TEMPLATE_PARAM(IDENTIFIER)) CONCEPT_DECLARATION(IDENTIFIER PARENTHESIS_LIST) " +
                "VARIABLE_DECLARATION_LIST(TYPE(TEMPLATE_ARGS(LINE_STATEMENT(FUNCTION_USAGE LINE_STATEMENT))) " +
                "VARIABLE_DECLARATION_ELEMENT(QUALIFIED_ID(IDENTIFIER)))",
            tree("template <typename T, int N = 3, template <class> class U> class X {};\n" +
                "template <typename T> requires C<T> void f(T t);\n" +
                "template <typename T> concept C = sizeof(T) > 1;\nstd::vector<std::vector<int>> v;\n"))
        // `>>` closes both argument lists, yet there is only one TEMPLATE_ARGS, because the inner
        // `<int>` sits in a LINE_STATEMENT.
        assertEquals("<std::vector<int>>", find(parse("std::vector<std::vector<int>> v;"), CppNodes.TEMPLATE_ARGS).single().text)
    }

    @Test
    fun `functions, variables, typedefs, structured bindings and attributes`() {
        // `-> int` adds a TYPE after the parameters, and each `[n]` adds a BRACKET_LIST. `(*fp)`
        // gives an element that starts with IDENTIFIER. `[[nodiscard]]` becomes a top-level
        // ATTRIBUTE before the function, and `alignas(8)` becomes a PARENTHESIS_LIST ahead of the
        // struct's name.
        assertEquals(
            "FUNCTION_DECLARATION(TYPE QUALIFIED_ID(IDENTIFIER) PARENTHESIS_LIST(PARAMETER_DECLARATION(TYPE IDENTIFIER) " +
                "PARAMETER_DECLARATION(TYPE IDENTIFIER)) TYPE BLOCK_LIST(LINE_STATEMENT)) " +
                "VARIABLE_DECLARATION_LIST(TYPE VARIABLE_DECLARATION_ELEMENT(QUALIFIED_ID(IDENTIFIER)) " +
                "VARIABLE_DECLARATION_ELEMENT(QUALIFIED_ID(IDENTIFIER)) " +
                "VARIABLE_DECLARATION_ELEMENT(QUALIFIED_ID(IDENTIFIER) BRACKET_LIST BRACKET_LIST)) " +
                "VARIABLE_DECLARATION_LIST(TYPE VARIABLE_DECLARATION_ELEMENT(IDENTIFIER PARENTHESIS_LIST(PARAMETER_DECLARATION(TYPE)))) " +
                "TYPEDEF_DECLARATION(IDENTIFIER) TYPEDEF_DECLARATION(STRUCT_DECLARATION(BLOCK_LIST(VARIABLE_DECLARATION_LIST(TYPE " +
                "VARIABLE_DECLARATION_ELEMENT(QUALIFIED_ID(IDENTIFIER))))) IDENTIFIER) " +
                "STRUCTURED_BINDING_DECLARATION(TYPE VARIABLE_DECLARATION_ELEMENT(IDENTIFIER) VARIABLE_DECLARATION_ELEMENT(IDENTIFIER)) " +
                "ATTRIBUTE FUNCTION_DECLARATION(TYPE QUALIFIED_ID(IDENTIFIER) PARENTHESIS_LIST) " +
                "STRUCT_DECLARATION(PARENTHESIS_LIST IDENTIFIER BLOCK_LIST)",
            tree("int add(int a, int b = 2) -> int { return a + b; }\nint a = 1, *b, c[2][3];\nvoid (*fp)(int);\n" +
                "typedef unsigned long size_type;\ntypedef struct { int x; } Point;\nauto& [k, w] = p;\n" +
                "[[nodiscard]] int h();\nstruct alignas(8) Q {};\n"))
    }

    @Test
    fun `statements of every kind`() {
        val call = "LINE_STATEMENT(FUNCTION_USAGE CALL_ARGS_LIST)"
        // An unbraced branch puts its call straight into ELSE_IF_BRANCH or FOR_LOOP, with no
        // LINE_STATEMENT around it. `for (;;)` holds one LINE_STATEMENT per semicolon, and `catch
        // (...)` gives a PARAMETER_DECLARATION with no TYPE.
        assertEquals(
            "FUNCTION_DECLARATION(TYPE QUALIFIED_ID(IDENTIFIER) PARENTHESIS_LIST BLOCK_LIST(" +
                "IF_STATEMENT(PARENTHESIS_LIST BLOCK_LIST($call) ELSE_IF_BRANCH(PARENTHESIS_LIST FUNCTION_USAGE CALL_ARGS_LIST) " +
                "ELSE_BRANCH(BLOCK_LIST($call))) " +
                "SWITCH(PARENTHESIS_LIST BLOCK_LIST(SWITCH_CASE(SWITCH_CASE_STATEMENTS_BLOCK($call LINE_STATEMENT)) " +
                "SWITCH_CASE(SWITCH_CASE_STATEMENTS_BLOCK($call)))) WHILE_LOOP(PARENTHESIS_LIST BLOCK_LIST(LINE_STATEMENT)) " +
                "FOR_LOOP(PARENTHESIS_LIST(LINE_STATEMENT LINE_STATEMENT) FUNCTION_USAGE CALL_ARGS_LIST) " +
                "DO_WHILE_LOOP(BLOCK_LIST(LINE_STATEMENT) PARENTHESIS_LIST) " +
                "TRY_CATCH(BLOCK_LIST($call) CATCH_BRANCH(PARENTHESIS_LIST(PARAMETER_DECLARATION(TYPE IDENTIFIER)) BLOCK_LIST($call)) " +
                "CATCH_BRANCH(PARENTHESIS_LIST(PARAMETER_DECLARATION) BLOCK_LIST)) GOTO_LABEL BLOCK_LIST($call) LINE_STATEMENT))",
            tree("void f() {\n    if (a) { x(); } else if (b) y(); else { z(); }\n" +
                "    switch (v) { case 1: a(); break; default: c(); }\n    while (i) { i--; }\n    for (;;) g();\n" +
                "    do { k--; } while (k);\n    try { t(); } catch (E& e) { h(); } catch (...) {}\nlabel:\n" +
                "    { nested(); }\n    a = b;\n}\n"))
        // Inside a statement an identifier before a colon is no label.
        assertEquals(listOf("done:"), find(parse("void f() { for (auto e : v) {} x = c ? n : 2; done: ; }\n" +
            "struct S { int a : 3; };"), CppNodes.GOTO_LABEL).map { it.text })
    }

    @Test
    fun `expressions - calls, member access, new, casts, sizeof, subscripts and lambdas`() {
        // The lambda assignment becomes a KOPS_LIKE_STATEMENT holding the capture, parameters,
        // return TYPE and body. `a.b->c()` gives FIELD_USAGE before FUNCTION_USAGE, and the `new`
        // and cast lines each give a TYPE before a PARENTHESIS_LIST.
        assertEquals(
            "FUNCTION_DECLARATION(TYPE QUALIFIED_ID(IDENTIFIER) PARENTHESIS_LIST BLOCK_LIST(" +
                "LINE_STATEMENT(FUNCTION_USAGE CALL_ARGS_LIST) LINE_STATEMENT(FIELD_USAGE FUNCTION_USAGE CALL_ARGS_LIST) " +
                "LINE_STATEMENT(TYPE PARENTHESIS_LIST) LINE_STATEMENT(TYPE PARENTHESIS_LIST) LINE_STATEMENT(PARENTHESIS_LIST TYPE) " +
                "LINE_STATEMENT(BRACKET_LIST) KOPS_LIKE_STATEMENT(LAMBDA_EXPRESSION(BRACKET_LIST " +
                "PARENTHESIS_LIST(PARAMETER_DECLARATION(TYPE IDENTIFIER)) TYPE BLOCK_LIST(LINE_STATEMENT)))))",
            tree("void f() {\n    foo(1);\n    a.b->c();\n    p = new T(1);\n    q = static_cast<int>(x);\n" +
                "    n = sizeof(int) + alignof(long);\n    v = a[i];\n    l = [&](int x) -> int { return x; };\n}\n"))
    }

    @Test
    fun `unclosed lists run to the end of input and stray tokens stay in the tree`() {
        // The stray `)` and `]` stay as leaves of the body. The call left open after `2` takes its
        // arguments into a CALL_ARGS_LIST that runs to the end of the input.
        assertEquals(
            "FUNCTION_DECLARATION(TYPE QUALIFIED_ID(IDENTIFIER) PARENTHESIS_LIST BLOCK_LIST(" +
                "LINE_STATEMENT(FUNCTION_USAGE CALL_ARGS_LIST(LINE_STATEMENT))))",
            tree("void f() {\n  ) ] g(1, 2\n"))
    }

    @Test
    fun `nesting past the depth limit is skipped in one step`() {
        val text = "int x = " + "(".repeat(1000) + "1" + ")".repeat(1000) + ";\nint y;\n" +
            "void f() { " + "{".repeat(1000) + "}".repeat(1000) + " }\nint z;\n"
        val root = parse(text)
        assertEquals(text, leaves(root).joinToString("") { it.text })
        val lists = find(root, CppNodes.VARIABLE_DECLARATION_LIST)
        // drop(1) skips the list for x. What remains must be exactly `int y;` and `int z;`, so
        // neither deep nest swallowed the declaration after it.
        assertEquals(listOf("int y;", "int z;"), lists.drop(1).map { it.text })
    }

    @Test
    fun `the sample's leaves give back the whole file`() {
        // The path is relative, so it resolves against the working directory and the test must run
        // from the project root.
        val text = File("example/sample.cpp").readText()
        assertEquals(text, leaves(parse(text)).joinToString("") { it.text })
    }

    @Test
    fun `FILE parse builds the same tree as the definition's parser`() {
        val text = File("example/sample.cpp").readText()
        val definition = CppParserDefinition()
        val builder = PsiBuilder(definition.createLexer(null), text, definition.whitespaceTokens, definition.commentTokens)
        CppElementsTypes.FILE.parse(builder)
        // render prints every node along with the leaf texts, so this compares the whole trees,
        // tokens included, not just their skeletons.
        assertEquals(render(parse(text)), render(builder.treeBuilt))
    }

    @Test
    fun `a variable's initializer may not be empty, so a lone semicolon stays the declaration's`() {
        val list = find(parse("int a = ;"), CppNodes.VARIABLE_DECLARATION_LIST).single()
        // Of the non-blank children, the element `a =` holds the equals sign, and the semicolon is
        // the list's own child.
        assertEquals(listOf("int", "a =", ";"), list.children.filter { it.text.isNotBlank() }.map { it.text })
    }

    @Test
    fun `a concept's definition goes on past a closing brace to its semicolon`() {
        val concept = find(parse("template <typename T> concept C = requires(T a) { a.f(); } && D<T>;"), CppNodes.CONCEPT_DECLARATION)
        // The braces of the requires expression do not end the declaration. Its text starts at
        // `concept` and runs through `&& D<T>` to the final semicolon.
        assertEquals("concept C = requires(T a) { a.f(); } && D<T>;", concept.single().text)
    }
}
