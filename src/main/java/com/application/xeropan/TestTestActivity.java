/*
 * Debug screen that collects a set of numeric test-type codes from checkboxes and a count from a
 * text field, downloads a lesson of those tests from the web service, rewrites it for local play
 * and opens it in ContentActivity_. Checkbox clicks edit the shared testTypes list. The startTests
 * click calls start, which runs startDownloadLessons off the main thread, and its success callback
 * hands the prepared lesson to startLesson on the UI thread. startSpecificLesson is a second route
 * that loads lesson 818 through LessonManager and opens it the same way. The annotations only take
 * effect through the generated TestTestActivity_ subclass, which is the class its intent builder
 * launches.
 */
package com.application.xeropan;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.application.xeropan.core.XActivity;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.PricingDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.modules.LessonManager;
import com.application.xeropan.net.WebServerService;

import java.util.ArrayList;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_test_test)
public class TestTestActivity extends XActivity {

    /**
     * Scratch holder for each test text while its paragraph tags are rewritten in the download
     * callback; afterwards it keeps the last rewritten text and nothing else in this class reads
     * it.
     */
    public String spannableString;
    @ViewById
    EditText testNumber;
    /**
     * Selected test-type codes in the order their checkboxes were ticked, later sent as an array
     * to getDebugTests; a tick adds one entry and an untick removes one.
     */
    ArrayList<Integer> testTypes = new ArrayList<>();
    @Bean
    LessonManager lessonManager;
    @Bean
    WebServerService webServerService;

    /**
     * Adds or removes the code bound to the clicked checkbox, judged by its checked state after
     * the click: ticking test5 adds 5 and unticking it removes 5. The view is cast to CheckBox, so
     * only checkbox views may reach this method. Any other view id leaves the list unchanged, so
     * only codes 1 to 5, 7, 9, 10, 12, 13, 15 to 19 and 21 to 30 can ever be added.
     */
    public void onCheckboxClicked(View view) {

        boolean checked = ((CheckBox) view).isChecked();
        switch(view.getId()) {
            case R.id.test1:
                if (checked){
                    testTypes.add(new Integer(1));
                }else{
                    // Boxing the code makes this call remove(Object), which deletes the first
                    // equal entry; a bare int would select remove(int index) and delete by
                    // position instead.
                    testTypes.remove(new Integer(1));
                }
                break;
            case R.id.test2:
                if (checked){
                    testTypes.add(new Integer(2));
                }else{
                    testTypes.remove(new Integer(2));
                }
                break;
            case R.id.test3:
                if (checked){
                    testTypes.add(new Integer(3));
                }else{
                    testTypes.remove(new Integer(3));
                }
                break;
            case R.id.test4:
                if (checked){
                    testTypes.add(new Integer(4));
                }else{
                    testTypes.remove(new Integer(4));
                }
                break;
            case R.id.test5:
                if (checked){
                    testTypes.add(new Integer(5));
                }else{
                    testTypes.remove(new Integer(5));
                }
                break;
            case R.id.test7:
                if (checked){
                    testTypes.add(new Integer(7));
                }else{
                    testTypes.remove(new Integer(7));
                }
                break;
            case R.id.test9:
                if (checked){
                    testTypes.add(new Integer(9));
                }else{
                    testTypes.remove(new Integer(9));
                }
                break;
            case R.id.test10:
                if (checked){
                    testTypes.add(new Integer(10));
                }else{
                    testTypes.remove(new Integer(10));
                }
                break;
            case R.id.test12:
                if (checked){
                    testTypes.add(new Integer(12));
                }else{
                    testTypes.remove(new Integer(12));
                }
                break;
            case R.id.test13:
                if (checked){
                    testTypes.add(new Integer(13));
                }else{
                    testTypes.remove(new Integer(13));
                }
                break;
            case R.id.test15:
                if (checked){
                    testTypes.add(new Integer(15));
                }else{
                    testTypes.remove(new Integer(15));
                }
                break;
            case R.id.test16:
                if (checked){
                    testTypes.add(new Integer(16));
                }else{
                    testTypes.remove(new Integer(16));
                }
                break;
            case R.id.test17:
                if (checked){
                    testTypes.add(new Integer(17));
                }else{
                    testTypes.remove(new Integer(17));
                }
                break;
            case R.id.test18:
                if (checked){
                    testTypes.add(new Integer(18));
                }else{
                    testTypes.remove(new Integer(18));
                }
                break;
            case R.id.test19:
                if (checked){
                    testTypes.add(new Integer(19));
                }else{
                    testTypes.remove(new Integer(19));
                }
                break;
            case R.id.test21:
                if (checked){
                    testTypes.add(new Integer(21));
                }else{
                    testTypes.remove(new Integer(21));
                }
                break;
            case R.id.test22:
                if (checked){
                    testTypes.add(new Integer(22));
                }else{
                    testTypes.remove(new Integer(22));
                }
                break;
            case R.id.test23:
                if (checked){
                    testTypes.add(new Integer(23));
                }else{
                    testTypes.remove(new Integer(23));
                }
                break;
            case R.id.test24:
                if (checked){
                    testTypes.add(new Integer(24));
                }else{
                    testTypes.remove(new Integer(24));
                }
                break;
            case R.id.test25:
                if (checked){
                    testTypes.add(new Integer(25));
                }else{
                    testTypes.remove(new Integer(25));
                }
                break;
            case R.id.test26:
                if (checked){
                    testTypes.add(new Integer(26));
                }else{
                    testTypes.remove(new Integer(26));
                }
                break;
            case R.id.test27:
                if (checked){
                    testTypes.add(new Integer(27));
                }else{
                    testTypes.remove(new Integer(27));
                }
                break;
            case R.id.test28:
                if (checked){
                    testTypes.add(new Integer(28));
                }else{
                    testTypes.remove(new Integer(28));
                }
                break;
            case R.id.test29:
                if (checked){
                    testTypes.add(new Integer(29));
                }else{
                    testTypes.remove(new Integer(29));
                }
                break;
            case R.id.test30:
                if (checked){
                    testTypes.add(new Integer(30));
                }else{
                    testTypes.remove(new Integer(30));
                }
                break;
        }
    }

    /**
     * Runs on a background thread through the generated subclass. It reads the count from
     * testNumber, turns the selection into an Integer array and asks the web service for debug
     * tests; the response is patched and opened from the callback.
     */
    @Background
    public void startDownloadLessons(){

        // Sized to the list so toArray fills this array in place; with nothing ticked it is empty,
        // and an empty array is sent.
        Integer selectedTypes [] = new Integer[testTypes.size()];

        Integer count;
        try {
            // Parses the field as a decimal int: "12" gives 12 and "-3" gives -3. Empty text,
            // letters or a value beyond the int range throw NumberFormatException, and the method
            // then returns quietly with no request and no message.
            count = Integer.valueOf(testNumber.getText().toString());
        } catch (NumberFormatException e) {
            return;
        }
        webServerService.getDebugTests(testTypes.toArray(selectedTypes), count, new Callback<LessonDTO>() {
            @Override
            public void success(final LessonDTO LessonDTO, Response response) {

                // Marks the downloaded lesson with the MONSTER type and gives it a correct-answer
                // pricing built from 1 before it is played.
                LessonDTO.setLessonType(LessonType.MONSTER);
                LessonDTO.setCorrectAnswerPricing(new PricingDTO(1));

                // Turns paragraph markup into line breaks for each test that has text: "<p
                // class=x>A</p><p>B</p>" becomes "A<br>B<br>". Tests whose text is null are
                // skipped and left as they are.
                for (int i = 0; i <LessonDTO.getTests().size() ; i++) {
                    if(LessonDTO.getTests().get(i).getText() != null){
                        spannableString = LessonDTO.getTests().get(i).getText().replaceAll("<p[^>]*>","");
                        spannableString = spannableString.replaceAll("</p>", "<br>");
                        LessonDTO.getTests().get(i).setText(spannableString);
                    }
                }
                // Gives the assembled lesson a fixed display name. startLesson is then called from
                // the callback, and the subclass posts that call to the UI thread.
                LessonDTO.setName("Test");
                startLesson(LessonDTO);
            }

            @Override
            public void failure(RetrofitError error) {
                // On any Retrofit failure only a short toast is shown. testTypes and the count
                // field keep their values, so the same request can be sent again.
                Toast.makeText(TestTestActivity.this, "nemsikerült", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Bound to the startTests button; the generated subclass attaches the click listener in
     * onViewChanged.
     */
    @Click(R.id.startTests)
    public void start(){
        startDownloadLessons();
    }

    @UiThread
    public void startLesson(LessonDTO lessonDTO) {
        ContentActivity_.intent(this).lesson(lessonDTO).start();

    }

    /**
     * Background route that loads lesson 818 through LessonManager and opens it with startLesson.
     * A failure shows the same toast as the download path. Nothing in this class calls it.
     */
    @Background
    public void startSpecificLesson(){
        lessonManager.getLesson(818, new Callback<LessonDTO>() {
            @Override
            public void success(LessonDTO LessonDTO, Response response) {
                startLesson(LessonDTO);
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(TestTestActivity.this, "nemsikerült", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
