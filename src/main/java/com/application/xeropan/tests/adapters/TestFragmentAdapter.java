/*
 * Builds the ordered list of pages a lesson's pager shows and keeps three parallel records: the
 * fragments, a unique id per page, and the progress bar's part sizes. The constructor appends
 * pages through add, so each one takes the next id. Later pages go through insertBeforeEvaluation,
 * which keeps the evaluation page last and gives each new page a fresh id but no progress part.
 * Test pages are chosen by test type and the evaluation page by the sample flag and the lesson
 * type. getItemId and getItemPosition let the pager match its fragments after insertions, and
 * destroy empties everything.
 */
package com.application.xeropan.tests.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.application.xeropan.core.TestFragment;
import com.application.xeropan.fragments.LessonIntroFragment_;
import com.application.xeropan.fragments.evaluation.CampaignLessonEvaluationFragment_;
import com.application.xeropan.fragments.evaluation.CheckpointLessonEvaluationFragment_;
import com.application.xeropan.fragments.evaluation.DailyLessonEvaluationFragment_;
import com.application.xeropan.fragments.evaluation.ExpressionLearnerEvaluationFragment_;
import com.application.xeropan.fragments.evaluation.GrammarLessonEvaluationFragment_;
import com.application.xeropan.fragments.evaluation.MonsterLessonEvaluationFragment_;
import com.application.xeropan.fragments.evaluation.PublicAdministrationEvaluationFragment_;
import com.application.xeropan.fragments.evaluation.RandomLessonEvaluationFragment_;
import com.application.xeropan.fragments.evaluation.SampleLessonEvaluationFragment_;
import com.application.xeropan.fragments.evaluation.TestFragmentAdapterMeta;
import com.application.xeropan.models.content.ContentsVM;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.LessonIntroType;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.tests.EnableAdaptiveTestsFragment_;
import com.application.xeropan.tests.TestViewPager;
import com.application.xeropan.tests.fragments.TestType10_;
import com.application.xeropan.tests.fragments.TestType12_;
import com.application.xeropan.tests.fragments.TestType13_;
import com.application.xeropan.tests.fragments.TestType14_;
import com.application.xeropan.tests.fragments.TestType15_;
import com.application.xeropan.tests.fragments.TestType16_;
import com.application.xeropan.tests.fragments.TestType19_;
import com.application.xeropan.tests.fragments.TestType1_;
import com.application.xeropan.tests.fragments.TestType20_;
import com.application.xeropan.tests.fragments.TestType21_;
import com.application.xeropan.tests.fragments.TestType22_;
import com.application.xeropan.tests.fragments.TestType23_;
import com.application.xeropan.tests.fragments.TestType24_;
import com.application.xeropan.tests.fragments.TestType25_;
import com.application.xeropan.tests.fragments.TestType26_;
import com.application.xeropan.tests.fragments.TestType27_;
import com.application.xeropan.tests.fragments.TestType28_;
import com.application.xeropan.tests.fragments.TestType29_;
import com.application.xeropan.tests.fragments.TestType2_;
import com.application.xeropan.tests.fragments.TestType30_;
import com.application.xeropan.tests.fragments.TestType3_;
import com.application.xeropan.tests.fragments.TestType4_;
import com.application.xeropan.tests.fragments.TestType5_;
import com.application.xeropan.tests.fragments.TestType7_;
import com.application.xeropan.tests.fragments.TestType8_;
import com.application.xeropan.tests.fragments.TestType9_;
import com.application.xeropan.uielements.ContentContainer;
import com.application.xeropan.uielements.ContentContainer_;
import com.application.xeropan.views.WordCardsFragment_;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of one lesson run, in order: the intro (or the Monster welcome), the word cards of the
 * lesson's expressions, the lesson's content page when it has texts or media, one page per expression test and per test, and the evaluation page. Pages added later (the adaptive testing question and the
 * retried tests) go in before the evaluation page.
 */
public class TestFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Index-aligned with ids: every insertion writes both lists at the same position, so
     * getItemId(i) belongs to fragments.get(i).
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<Long> ids = new ArrayList<>();
    /**
     * Sizes of the progress bar's parts: the word cards (one step a card), the expression tests,
     * the tests, the evaluation.
     */
    private final List<Integer> partNumber = new ArrayList<>();
    /**
     * Page ids stay unique across adapters, so a retried lesson's pages never take over the
     * fragments the previous attempt left in the fragment manager under the same tag.
     */
    private static long nextId = 0;
    /**
     * True only when the constructor added an intro or Monster welcome page as page 0; that page
     * adds no progress part.
     */
    private boolean introFragment;

    private LessonDTO lesson;
    private TestViewPager pager;
    private UserDTO user;
    private TestFragmentAdapterMeta meta;

    public TestFragmentAdapter(FragmentManager fm, LessonDTO lesson, TestViewPager pager, UserDTO user,
                               LessonIntroType lessonIntroType, TestFragmentAdapterMeta meta) {
        super(fm);
        this.lesson = lesson;
        this.pager = pager;
        this.user = user;
        this.meta = meta;

        // Both lesson and meta must be non-null. lesson is read right away, and meta is read at
        // the latest by createEvaluationFragment.
        LessonType lessonType = lesson.getLessonType();
        // A Monster lesson whose welcome has not been shown gets the Monster intro instead of
        // lessonIntroType. Once the welcome was shown, it falls through to the lessonIntroType
        // check like any other lesson.
        if (lessonType == LessonType.MONSTER && !meta.isWelcomeFragmentShowed()) {
            add(LessonIntroFragment_.builder().info(lesson.getMonsterInfo()).isSampleLesson(meta.isSampleLesson()).build());
            introFragment = true;
        } else if (lessonIntroType != null) {
            add(LessonIntroFragment_.builder().lessonIntroType(lessonIntroType).isSampleLesson(meta.isSampleLesson()).build());
            introFragment = true;
        }

        List<ExpressionDTO> expressions = lesson.getExpressions();
        // Placement tests never get word cards. All cards share one page but count as many steps:
        // 5 expressions add one page and a part of 5.
        if (lessonType != LessonType.PLACEMENT_TEST && expressions != null && !expressions.isEmpty()) {
            add(WordCardsFragment_.builder().expressionDTOs(new ArrayList<>(expressions))
                    .needToShowAdvertisement(lesson.isNeedExpressionCardAd()).build());
            partNumber.add(expressions.size());
        }

        // The lesson's texts and media (a video, an audio, the transcript) are one page before the
        // tests.
        if (lesson.getContents() != null && lesson.getAssets() != null
                && (!lesson.getContents().isEmpty() || !lesson.getAssets().isEmpty())) {
            // Needs both contents and assets to be non-null; then one non-empty list is enough.
            ContentContainer content = ContentContainer_.builder().build();
            // fragments.size() is the index this page is about to get, because add follows; after
            // an intro and the word cards it is 2.
            content.bind(new ContentsVM(lesson.getContents(), lesson.getAssets()), lesson, fragments.size());
            add(content);
            partNumber.add(1);
        }

        // Expression tests come before ordinary tests, and each list becomes its own progress
        // part.
        addTests(lesson.getExpressionTests());
        addTests(lesson.getTests());

        // Added last, so it is the final page until later insertions put pages in front of it.
        add(createEvaluationFragment(lessonType));
        partNumber.add(1);
    }

    /**
     * One page a test of a known type; the pages are one part of the progress bar.
     */
    private void addTests(List<TestDTO> tests) {
        // Counts only pages actually made: 4 tests with one unknown type give 3 pages and a part
        // of 3, while an empty or all-unknown list adds no part.
        int count = 0;
        if (tests != null) {
            for (TestDTO test : tests) {
                Fragment fragment = createTestFragment(test);
                if (fragment instanceof TestFragment) {
                    // The page's description and checker read the lesson.
                    ((TestFragment) fragment).setLesson(lesson);
                }
                if (fragment != null) {
                    add(fragment);
                    count++;
                }
            }
        }
        if (count > 0) {
            partNumber.add(count);
        }
    }

    /**
     * Takes the next global id, so ids grow in insertion order and never repeat while the process
     * lives.
     */
    private void add(Fragment fragment) {
        fragments.add(fragment);
        ids.add(nextId++);
    }

    private void insertBeforeEvaluation(Fragment fragment) {
        // Normally size - 1, the evaluation page's index: with 7 pages the new one goes to 6 and
        // the evaluation moves to 7. After destroy the list is empty and the guard inserts at 0.
        int position = Math.max(fragments.size() - 1, 0);
        fragments.add(position, fragment);
        ids.add(position, nextId++);
    }

    /**
     * The page of a test by its type, or null for a type this app has no page for.
     */
    private Fragment createTestFragment(TestDTO test) {
        // Returns null for unknown types, so callers must check before adding.
        Fragment page = createTestPage(test);
        if (page instanceof TestFragment) {
            // The pages read the lesson they belong to (its id, language and settings).
            ((TestFragment) page).setLesson(lesson);
        }
        return page;
    }

    private Fragment createTestPage(TestDTO test) {
        // Throws on a null test. Types 6, 11, 17 and 18 have no case and fall to the default null,
        // like any other number not listed.
        switch (test.getTestType()) {
            case 1: return TestType1_.builder().test(test).build();
            case 2: return TestType2_.builder().test(test).build();
            case 3: return TestType3_.builder().test(test).build();
            case 4: return TestType4_.builder().test(test).build();
            case 5: return TestType5_.builder().test(test).build();
            case 7: return TestType7_.builder().test(test).build();
            case 8: return TestType8_.builder().test(test).build();
            case 9: return TestType9_.builder().test(test).build();
            case 10: return TestType10_.builder().test(test).build();
            case 12: return TestType12_.builder().test(test).build();
            case 13: return TestType13_.builder().test(test).build();
            case 14: return TestType14_.builder().test(test).build();
            case 15: return TestType15_.builder().test(test).build();
            case 16: return TestType16_.builder().test(test).build();
            case 19: return TestType19_.builder().test(test).build();
            case 20: return TestType20_.builder().test(test).build();
            case 21: return TestType21_.builder().test(test).build();
            case 22: return TestType22_.builder().test(test).build();
            case 23: return TestType23_.builder().test(test).build();
            case 24: return TestType24_.builder().test(test).build();
            case 25: return TestType25_.builder().test(test).build();
            case 26: return TestType26_.builder().test(test).build();
            case 27: return TestType27_.builder().test(test).build();
            case 28: return TestType28_.builder().test(test).build();
            case 29: return TestType29_.builder().test(test).build();
            case 30: return TestType30_.builder().test(test).build();
            default: return null;
        }
    }

    private Fragment createEvaluationFragment(LessonType lessonType) {
        // The lesson's position becomes the lessonNumber of every typed evaluation page.
        int lessonNumber = lesson.getPosition();
        // The sample flag wins over any lesson type.
        if (meta.isSampleLesson()) {
            return SampleLessonEvaluationFragment_.builder().build();
        }
        // Switching on a null enum throws NullPointerException, so a missing type goes to the
        // campaign evaluation here.
        if (lessonType == null) {
            return CampaignLessonEvaluationFragment_.builder().build();
        }
        switch (lessonType) {
            case MONSTER:
                return MonsterLessonEvaluationFragment_.builder().lessonNumber(lessonNumber).build();
            case CHECKPOINT:
                return CheckpointLessonEvaluationFragment_.builder().lessonNumber(lessonNumber).build();
            case GRAMMAR:
            case GRAMMAR_PRACTICE:
                return GrammarLessonEvaluationFragment_.builder().lessonNumber(lessonNumber).build();
            case DAILY:
            case ONBOARDING_LESSON:
                return DailyLessonEvaluationFragment_.builder().lessonNumber(lessonNumber).build();
            case EXPRESSION_LEARNER:
            case EXPRESSION_EXERCISE:
            case EXERCISE:
                return ExpressionLearnerEvaluationFragment_.builder().lessonNumber(lessonNumber).build();
            case OVERALL_LESSON:
            case GRAMMAR_OVERALL_LESSON:
            case PRACTICE_LESSON:
            case PLACEMENT_TEST:
                return RandomLessonEvaluationFragment_.builder().lessonNumber(lessonNumber).build();
            case PUBLIC_ADMINISTRATION_ISLAND_EXAM:
            case PUBLIC_ADMINISTRATION_THEMATIC_EXAM:
                return PublicAdministrationEvaluationFragment_.builder().lessonNumber(lessonNumber).build();
            // Any type not listed, such as a new enum constant, gets the campaign evaluation
            // without a lesson number.
            default:
                return CampaignLessonEvaluationFragment_.builder().build();
        }
    }

    /**
     * A retried test goes in before the evaluation page; the caller notifies the pager once.
     */
    public void addFragmentWithoutNotify(TestDTO test) {
        // An unknown test type is dropped silently and inserts nothing.
        Fragment fragment = createTestFragment(test);
        if (fragment != null) {
            insertBeforeEvaluation(fragment);
        }
    }

    public void addEnableAdaptiveTestsFragment() {
        // Goes before the evaluation page and adds no progress part.
        insertBeforeEvaluation(EnableAdaptiveTestsFragment_.builder().isSampleLesson(meta.isSampleLesson()).build());
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null instead of throwing for an index outside the list.
        if (position < 0 || position >= fragments.size()) {
            return null;
        }
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        // The fresh ids make FragmentPagerAdapter, which names its fragments by this id, build a
        // new fragment for an inserted page instead of reusing the one that used to hold that
        // position.
        return ids.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports each fragment's current index, so the pager moves pages shifted by an insertion.
        // Fragments no longer listed, as after destroy, get POSITION_NONE and are removed.
        int position = fragments.indexOf(object);
        return position >= 0 ? position : POSITION_NONE;
    }

    /**
     * The live list itself; changing it bypasses ids and leaves the two lists out of step.
     */
    public List<Fragment> getFragments() {
        return fragments;
    }

    public List<Integer> getPartNumber() {
        return partNumber;
    }

    /**
     * The number of progress parts, not pages. An intro, 5 cards, 3 tests and the evaluation make
     * 5 pages but parts [5, 3, 1], so this returns 3.
     */
    public int getPageNumber() {
        return partNumber.size();
    }

    public boolean hasIntroFragment() {
        return introFragment;
    }

    /**
     * meta is kept, but getCount drops to 0 and getItemPosition then reports every fragment as
     * gone.
     */
    public void destroy() {
        fragments.clear();
        ids.clear();
        partNumber.clear();
        lesson = null;
        pager = null;
        user = null;
    }
}
