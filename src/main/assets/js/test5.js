// Fill-the-gap page where the app lists the choices (test types 5, 23, 24, 26). Each gap is
// <span class="gap" data-gap="ID" data-tags="a;b;c" data-answer="a">; the app's list shows the
// tags of the selected gap and sends the chosen one back with setTestTag.
var EMPTY = "_____", checked = false;

function gaps() { return $(".gap"); }
function gapId(el) { return parseInt($(el).attr("data-gap"), 10); }
function gap(id) { return gaps().filter(function () { return gapId(this) == id; }).first(); }
function value(el) { return $(el).data("value") || ""; }
function answer(el) { return $(el).attr("data-answer") || ""; }
function tags(el) { return $(el).attr("data-tags") || ""; }
function isRight(el) { return value(el) == answer(el); }

function selectGap(el) {
    gaps().removeClass("selected");
    $(el).addClass("selected");
    android.setTags(gapId(el), tags(el), value(el));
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

// Puts the chosen text into the gap, reports the filled count and moves on to the next empty gap.
function setTestTag(id, text) {
    gap(id).data("value", text).text(text).addClass("filled");
    android.setFilledGaps(gaps().filter(".filled").length);
    android.setTestTagListener();
    var next = gaps().not(".filled").first();
    if (next.length) selectGap(next[0]);
}

// Marks each gap right or wrong; the result reports the first wrong gap's chosen and right tag index.
function markGaps() {
    checked = true;
    var first = null;
    gaps().removeClass("selected").each(function () {
        $(this).addClass(isRight(this) ? "right" : "wrong");
        if (!first && !isRight(this)) first = this;
    });
    return first;
}

function checkTest() {
    var wrong = markGaps(), el = wrong || gaps()[0], list = el ? tags(el).split(";") : [];
    android.setTestResult(!wrong, el ? list.indexOf(value(el)) : 0, el ? list.indexOf(answer(el)) : 0);
}

// Shows the right answer in every wrong gap and hands the corrected sentence to the app.
function correctionTest() {
    gaps().filter(".wrong").each(function () {
        $(this).removeClass("wrong").addClass("corrected").text(answer(this));
    });
    android.showCorrectionPopup($.trim($(".content").text()));
}
