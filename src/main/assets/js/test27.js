// Fill-the-gap page where the user types each gap's answer (test types 27, 28, 29). The app keeps
// the answers and judges them; the page shows them, lets a gap be picked again for editing, and
// colours the gaps with the app's results.
var EMPTY = "_____", checked = false;

function gaps() { return $(".gap"); }
function gapId(el) { return parseInt($(el).attr("data-gap"), 10); }
function gap(id) { return gaps().filter(function () { return gapId(this) == id; }).first(); }
function inOrder() { return gaps().get().sort(function (a, b) { return gapId(a) - gapId(b); }); }

function selectGap(el) {
    gaps().removeClass("selected");
    $(el).addClass("selected");
    android.setTags(gapId(el), "", $(el).hasClass("filled") ? $(el).text() : "");
}

function startProcessing() {
    checked = false;
    gaps().each(function (i) {
        if (!$(this).attr("data-gap")) $(this).attr("data-gap", i + 1);
        $(this).text(EMPTY);
    }).off("click").on("click", function () {
        if (checked) return;
        selectGap(this);
        if ($(this).hasClass("filled")) android.loadAnswerToInput(String(gapId(this)));
    });
    android.setGapsCount(gaps().length);
    if (gaps().length) selectGap(gaps()[0]);
    android.showWebView();
}

// text is what the user typed (shortened by the app), or "_____" for a blank answer.
function setTestTag(id, text) {
    gap(id).text(text).toggleClass("filled", text != EMPTY);
    android.setFilledGaps(gaps().filter(".filled").length);
    android.setTestTagListener();
    var next = gaps().not(".filled").first();
    if (next.length) selectGap(next[0]);
}

// results: "true;false;..." for the gaps in gap-id order.
function setTagColorsAfterEvaluation(results) {
    checked = true;
    var list = results.split(";");
    $.each(inOrder(), function (i, el) {
        $(el).removeClass("selected").addClass(list[i] == "true" ? "right" : "wrong");
    });
    android.setEvaluatedAnswers();
}

// answers: "a;b;...;" the right answers in gap-id order; each wrong gap shows its right answer.
function correctionTest(answers) {
    var list = (answers || "").split(";");
    $.each(inOrder(), function (i, el) {
        if ($(el).hasClass("wrong")) $(el).removeClass("wrong").addClass("corrected").text(list[i]);
    });
    android.showCorrectionPopup($.trim($(".content").text()));
}
