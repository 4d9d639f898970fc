// Fill-the-gap page where the app lists the choices and records each gap's answer itself (test
// types 23, 24, 26): as test5.js, but the check reports every gap's result, in gap order.
var EMPTY = "_____", checked = false;

function gaps() { return $(".gap"); }
function gapId(el) { return parseInt($(el).attr("data-gap"), 10); }
function gap(id) { return gaps().filter(function () { return gapId(this) == id; }).first(); }
function value(el) { return $(el).data("value") || ""; }
function answer(el) { return $(el).attr("data-answer") || ""; }

function selectGap(el) {
    gaps().removeClass("selected");
    $(el).addClass("selected");
    android.setTags(gapId(el), $(el).attr("data-tags") || "", value(el));
}

function startProcessing() {
    checked = false;
    gaps().each(function (i) {
        if (!$(this).attr("data-gap")) $(this).attr("data-gap", i + 1);
        $(this).text(EMPTY);
    }).off("click").on("click", function () { if (!checked) selectGap(this); });
    android.setGapsCount(gaps().length);
    if (gaps().length) selectGap(gaps()[0]);
    android.showWebView();
}

function setTestTag(id, text) {
    gap(id).data("value", text).text(text).addClass("filled");
    android.setFilledGaps(gaps().filter(".filled").length);
    android.setTestTagListener();
    var next = gaps().not(".filled").first();
    if (next.length) selectGap(next[0]);
}

// "true;false;..." with one entry per gap in gap-id order.
function checkTest() {
    checked = true;
    var sorted = gaps().get().sort(function (a, b) { return gapId(a) - gapId(b); });
    var results = $.map(sorted, function (el) {
        var right = value(el) == answer(el);
        $(el).removeClass("selected").addClass(right ? "right" : "wrong");
        return String(right);
    });
    android.setEvaluatedAnswers(results.join(";"));
}

function correctionTest() {
    gaps().filter(".wrong").each(function () {
        $(this).removeClass("wrong").addClass("corrected").text(answer(this));
    });
    android.showCorrectionPopup($.trim($(".content").text()));
}
