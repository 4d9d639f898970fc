// Lesson text pages (content pages and the help under a test). A tap on an expression
// (<span data-expression-id="ID">) opens its word card; where the app offers it, a tap on any
// other word asks for that word's translation.
function wordAt(x, y) {
    var range = document.caretRangeFromPoint && document.caretRangeFromPoint(x, y);
    if (!range || range.startContainer.nodeType != 3) return "";
    var text = range.startContainer.data, start = range.startOffset, end = start;
    while (start > 0 && /[\w\u00C0-\u024F'-]/.test(text.charAt(start - 1))) start--;
    while (end < text.length && /[\w\u00C0-\u024F'-]/.test(text.charAt(end))) end++;
    return text.substring(start, end);
}

function contentEvent() {
    $("[data-expression-id]").addClass("expression").off("click").on("click", function (e) {
        e.stopPropagation();
        android.onClickExpression(String($(this).attr("data-expression-id")));
    });
    $(".content").off("click").on("click", function (e) {
        if (typeof android.onClickTextForTranslation != "function") return;
        var word = wordAt(e.clientX, e.clientY);
        if (word) android.onClickTextForTranslation(word);
    });
}
