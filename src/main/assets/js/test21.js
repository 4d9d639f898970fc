// Fill-the-gap page where the app lists every answer at once (test types 21, 25). Each gap is
// <span class="gap" data-gap="ID" data-answer="a">; an answer sits in one gap at a time, so
// placing it again moves it out of the gap it held before.
var EMPTY = "_____", checked = false;

function gaps() { return $(".gap"); }
function gapId(el) { return parseInt($(el).attr("data-gap"), 10); }
function gap(id) { return gaps().filter(function () { return gapId(this) == id; }).first(); }
function value(el) { return $(el).data("value") || ""; }

function selectGap(el) {
    gaps().removeClass("selected");
    $(el).addClass("selected");
    android.setTags(gapId(el), "", value(el));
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

// text: the answer; position: its row in the app's list; previousGapId: the gap it held, or -1.
function setTestTag(id, text, position, previousGapId) {
    if (previousGapId != -1 && previousGapId != id) {
        gap(previousGapId).removeData("value").removeData("position").text(EMPTY).removeClass("filled");
    }
    gaps().filter(function () { return $(this).data("position") === position && gapId(this) != id; })
        .removeData("value").removeData("position").text(EMPTY).removeClass("filled");
    gap(id).data("value", text).data("position", position).text(text).addClass("filled");
    android.setFilledGaps(gaps().filter(".filled").length);
    android.setTestTagListener();
    var next = gaps().not(".filled").first();
    if (next.length) selectGap(next[0]);
}

function checkTest() {
    checked = true;
    var wrong = null;
    gaps().removeClass("selected").each(function () {
        var right = value(this) == $(this).attr("data-answer");
        $(this).addClass(right ? "right" : "wrong");
        if (!right && !wrong) wrong = this;
    });
    android.setTestResult(!wrong, wrong ? $(wrong).data("position") : 0, wrong ? -1 : 0);
}

function correctionTest() {
    gaps().filter(".wrong").each(function () {
        $(this).removeClass("wrong").addClass("corrected").text($(this).attr("data-answer"));
    });
    android.showCorrectionPopup($.trim($(".content").text()));
}
