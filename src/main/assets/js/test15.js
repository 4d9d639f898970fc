// Video fill-the-gap page (test type 15). Each gap is <span class="gap" data-gap="ID"
// data-tags="a;b;c;d" data-answer="a">; the app shows the four tags of the selected gap as buttons.
var EMPTY = "_____", checked = false, showingRight = false;

function gaps() { return $(".gap"); }
function gapId(el) { return parseInt($(el).attr("data-gap"), 10); }
function gap(id) { return gaps().filter(function () { return gapId(this) == id; }).first(); }
function tags(el) { return ($(el).attr("data-tags") || "").split(";"); }
function value(el) { return $(el).data("value") || ""; }
function isRight(el) { return value(el) == $(el).attr("data-answer"); }

function selectGap(el) {
    gaps().removeClass("selected");
    $(el).addClass("selected");
    android.setTags(gapId(el), $(el).attr("data-tags") || "");
}

function mehet() {
    checked = false;
    gaps().each(function (i) {
        if (!$(this).attr("data-gap")) $(this).attr("data-gap", i + 1);
        $(this).text(EMPTY);
    }).off("click").on("click", function () { if (!checked) selectGap(this); });
    android.setGapsCount(gaps().length);
    if (gaps().length) selectGap(gaps()[0]);
    android.showWebView();
}

// user is false when the app only restores an earlier choice on a gap picked again.
function setTestTag(id, text, user) {
    gap(id).data("value", text).text(text).addClass("filled");
    android.setFilledGaps(gaps().filter(".filled").length);
    android.setTestTagListener();
    var next = gaps().not(".filled").first();
    if (user && next.length) selectGap(next[0]);
}

// Positions are 1-based places in the checked gap's tags.
function checkTest(id) {
    checked = true;
    var ok = true, el = gap(id);
    gaps().removeClass("selected").each(function () {
        $(this).addClass(isRight(this) ? "right" : "wrong");
        ok = ok && isRight(this);
    });
    android.setResult(ok);
    android.setTestResult(ok, $.inArray(value(el), tags(el)) + 1, $.inArray(el.attr("data-answer"), tags(el)) + 1);
}

// Each call switches the wrong gaps between the right answer and the user's own.
function correctionTest() {
    showingRight = !showingRight;
    gaps().filter(".wrong").each(function () {
        $(this).toggleClass("corrected", showingRight).text(showingRight ? $(this).attr("data-answer") : value(this));
    });
    android.rightOrUserAnswer(showingRight);
}
