// Listening fill-the-gap page (test type 8). Each gap is <span class="gap" data-gap="ID"
// data-tags="A;B;C" data-answer="A">: the tags are the ids of the three audio clips the app plays
// in its three slots, the answer the clip that belongs in the gap.
var checked = false, slotOfAudio = {};

function gaps() { return $(".gap"); }
function gapId(el) { return parseInt($(el).attr("data-gap"), 10); }
function gap(id) { return gaps().filter(function () { return gapId(this) == id; }).first(); }
function answer(el) { return parseInt($(el).attr("data-answer"), 10); }

function selectGap(el) {
    gaps().removeClass("selected");
    $(el).addClass("selected");
    android.setTags(gapId(el), $(el).attr("data-tags") || "");
}

function mehetTestType8() {
    checked = false;
    var audios = [];
    gaps().each(function (i) {
        if (!$(this).attr("data-gap")) $(this).attr("data-gap", i + 1);
        $(this).text("_____");
        $.each(($(this).attr("data-tags") || "").split(";"), function (j, id) {
            if (id !== "" && $.inArray(parseInt(id, 10), audios) < 0) audios.push(parseInt(id, 10));
        });
    }).off("click").on("click", function () { if (!checked) selectGap(this); });
    android.addAudio(audios);
    android.setGapsCount(gaps().length);
    if (gaps().length) selectGap(gaps()[0]);
    android.showWebView();
}

// The clip of slot "1".."3" goes into the gap; a clip the gap held before goes back to its slot.
function add(id, slot, audioId) {
    var el = gap(id), previous = el.data("audio");
    slotOfAudio[audioId] = slot;
    el.data("audio", audioId).text("\u266A " + slot).addClass("filled");
    android.setFilledGaps(gaps().filter(".filled").length);
    var next = gaps().not(".filled").first();
    if (next.length) selectGap(next[0]);
    android.setEnableAudio(true, previous === undefined ? "" : String(previous));
}

function checkTest() {
    checked = true;
    var ok = true;
    gaps().removeClass("selected").each(function () {
        var right = $(this).data("audio") == answer(this);
        $(this).addClass(right ? "right" : "wrong");
        ok = ok && right;
    });
    android.setTestResult(ok);
}

// After the check a tap on a gap plays the clip that belongs there.
function setElemClickable() {
    gaps().off("click").on("click", function () {
        android.stopAudio();
        android.playCorrectAudio(answer(this));
    });
}

function correctionTest() {
    gaps().filter(".wrong").each(function () {
        var slot = slotOfAudio[answer(this)];
        $(this).removeClass("wrong").addClass("corrected").text(slot ? "\u266A " + slot : "\u266A");
    });
    setElemClickable();
}
