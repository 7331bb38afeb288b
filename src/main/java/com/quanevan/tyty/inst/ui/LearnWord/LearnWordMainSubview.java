/*
 * Shows a tabbed list of Chinese word lessons and loads its data through a chain of service calls.
 * Without a start element id it first loads the grades and uses the first volume of the first
 * grade as the parent; otherwise it starts from the given id. Each returned element becomes one
 * tab, selecting a tab loads that element's wordbooks, and those feed a new LearnWordAdapter on
 * the recycler. The elements list is kept in tab order so a tab index maps back to its element id,
 * and the word selection map is read and written through the current adapter.
 */
package com.quanevan.tyty.inst.ui.LearnWord;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.ToggleGroup;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.ChineseWord;
import com.quanevan.service.media.model.ChineseWordGradeResponse;
import com.quanevan.service.media.model.ChineseWordList;
import com.quanevan.service.media.model.ChineseWordbook;
import com.quanevan.service.media.model.ChineseWordsResponse;
import com.quanevan.service.media.model.ElementResponse;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ScrollButtonsView;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.apply.SkinFacade;

public class LearnWordMainSubview extends LayoutSubview {
    private ToggleGroup tabs;
    private ScrollButtonsView scrollButtons;
    /**
     * Null means start from the grade list; otherwise this is the first parent id given to
     * loadElements.
     */
    private String startElementId;
    /**
     * Copy of the last non-empty element response in tab order; the tab selection listener indexes
     * into it.
     */
    private List<ElementResponse.ChineseElementsBean> elements = new ArrayList<ElementResponse.ChineseElementsBean>();
    private RecyclerView wordRecycler;
    private LearnWordAdapter adapter;

    public LearnWordMainSubview(BaseActivity activity, String elementId) {
        super(activity, com.quanevan.tyty.inst.R.layout.activity_lword_main);
        startElementId = elementId;
    }

    @Override
    protected void initViews() {
        // Views are looked up before any load starts, because the load callbacks write to
        // scrollButtons and wordRecycler.
        tabs = new ToggleGroup();
        scrollButtons = (ScrollButtonsView) findView(com.quanevan.tyty.inst.R.id.scrollview);
        wordRecycler = (RecyclerView) findView(com.quanevan.tyty.inst.R.id.recycle_right_layout);

        if (startElementId == null) {
            loadGrades();
        } else {
            loadElements(startElementId);
        }
    }




    /**
     * The loading dialog is hidden in the callback whatever the outcome, and the response is read
     * only when ErrorToaster.handleResult returns true. With no grades, or a first grade without
     * volumes, nothing further loads and the tabs stay empty.
     */
    private void loadGrades() {
        showLoadingDialog();
        Services.mediaCacheService.loadChineseGrades(new ResponseCallback<ChineseWordGradeResponse>() {
            @Override
            public void onFinish(ChineseWordGradeResponse response, Exception e) {
                hideLoadingDialog();
                if(ErrorToaster.handleResult(getActivity(), response, e,
                    SkinFacade.getSkinString(R.string.message_tst_get_data))){
                    if(response.getChineseGrades() != null && response.getChineseGrades().size() > 0) {
                        // Only the first grade and its first volume are used; that volume's book
                        // id becomes the parent for the element request.
                        ChineseWordGradeResponse.ChineseGradesBean grade = response.getChineseGrades().get(0);
                        if (grade.getVolumes() != null && grade.getVolumes().size() > 0) {
                            ChineseWordGradeResponse.ChineseGradesBean.VolumesBean volume = grade.getVolumes().get(0);
                            String bookId = volume.getBookId();
                            loadElements(bookId);
                        }
                    }
                }
            }
        });
    }

    /**
     * Replaces the tabs with the children of parentId. A null or empty element list clears the tab
     * buttons and the toggle group and hides the word recycler, so no words from an earlier
     * element stay on screen.
     */
    public void loadElements(String parentId) {
        showLoadingDialog();
        Services.mediaCacheService.loadChineseElement(parentId, new ResponseCallback<ElementResponse>() {
            @Override
            public void onFinish(ElementResponse response, Exception e) {
                hideLoadingDialog();
                if(ErrorToaster.handleResult(getActivity(), response, e,
                    SkinFacade.getSkinString(R.string.message_tst_get_data))){
                    if(response.getChineseElements() != null && response.getChineseElements().size() > 0) {
                        // Refilled before showTabs so the indices the listener receives match the
                        // new tabs.
                        elements.clear();
                        elements.addAll(response.getChineseElements());
                        showTabs(response.getChineseElements());
                    } else {
                        scrollButtons.removeAllItems();
                        tabs.clearItems();
                        wordRecycler.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    /**
     * Rebuilds both the visible scroll buttons and the toggle group from scratch, adding element
     * names in order, so tab i corresponds to element i.
     */
    private void showTabs(List<ElementResponse.ChineseElementsBean> chineseElements) {
        scrollButtons.removeAllItems();
        tabs.clearItems();
        Log.i("LearnWordMainSubview", "chineseElements size: " +chineseElements.size());
        for (ElementResponse.ChineseElementsBean bean : chineseElements) {
            Log.i("LearnWordMainSubview", "chineseElement Name: " + bean.getElementName());
            addTab(bean.getElementName());
        }

        Log.i("LearnWordMainSubview", "tab size: " + tabs.getItemCount());

        // Registered after the tabs are added and before selectItem(0), so selecting the first tab
        // can already reach it.
        tabs.setSelectionListener(new ToggleGroup.OnToggleSelectedListener() {
            @Override
            public void onItemSelected(int index, String str) {
                // The tab index is used directly on elements; for example, index 2 loads the words
                // of the third element.
                loadWords(elements.get(index).getElementId());
            }
        });

        tabs.selectItem(0);
    }

    /**
     * Loads the wordbooks under one element. On a non-empty result it clears the old adapter's
     * selection map and then builds a new adapter in showWordbooks; an empty or failed result
     * leaves the previous words showing.
     */
    private void loadWords(String elementId) {
        showLoadingDialog();
        Services.mediaCacheService.loadChineseWords(elementId, new ResponseCallback<ChineseWordsResponse>() {
            @Override
            public void onFinish(ChineseWordsResponse response, Exception e) {
                hideLoadingDialog();
                if(ErrorToaster.handleResult(getActivity(), response, e,
                    SkinFacade.getSkinString(R.string.message_tst_get_data))){
                    if(response.getWords() != null && response.getWords().size() > 0) {
                        if(adapter != null){
                            adapter.setLessonWords(new HashMap<>());
                        }
                        showWordbooks(response.getWords());
                    }
                }
            }
        });
    }


    /**
     * The element name serves as the button text, its tag and its key in the toggle group, so two
     * elements with the same name get the same tag.
     */
    private void addTab(String str) {
        ColorFiltButton tab = scrollButtons.addElementButton(getActivity(), str);
        tab.setTag(str);
        tabs.addItem(tab, tab.getTag().toString());
    }

    /**
     * Flat item list that the adapter shares by reference; attachSubItems clears and rebuilds it
     * on each load.
     */
    private ArrayList<com.chad.library.adapter.base.entity.MultiItemEntity> wordbooks = new ArrayList<>();
    /**
     * Makes the recycler visible again, since an empty element load may have hidden it. Then it
     * flattens the wordbooks, replaces the adapter and asks it to expand all items.
     */
    private void showWordbooks(List<ChineseWordbook> wordbooks) {
        wordRecycler.setVisibility(View.VISIBLE);
        attachSubItems(wordbooks);
        adapter = new LearnWordAdapter(getActivity(), this.wordbooks);
        wordRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        wordRecycler.setAdapter(adapter);
        adapter.expandAll();
    }

    /**
     * For each wordbook, every word gets the lesson id as its parent and its index within the
     * lesson. The words are wrapped in one ChineseWordList sub-item with the same parent id, and
     * the wordbook gets its own index. For two lessons of 3 and 5 words, the words get positions
     * 0-2 and 0-4 and the wordbooks get positions 0 and 1.
     */
    private void attachSubItems(List<ChineseWordbook> wordbooks){
        this.wordbooks.clear();
        for (int i = 0; i < wordbooks.size(); i++){
            ChineseWordbook wordbook = wordbooks.get(i);
            for (int j = 0; j < wordbook.getChineseWords().size(); j++){
                wordbook.getChineseWords().get(j).setParentId(wordbook.getLessonId());
                wordbook.getChineseWords().get(j).setPosition(j);
            }
            ChineseWordList words = new ChineseWordList();
            words.setParentId(wordbook.getLessonId());
            words.setWords(wordbook.getChineseWords());
            wordbook.addSubItem(words);
            wordbook.setPosition(i);
            this.wordbooks.add(wordbook);
        }
    }

    /**
     * Returns the map held by the current adapter, or null before any words have loaded.
     */
    public Map<String, List<ChineseWord>> getSelectedWords(){
        if (adapter != null){
            return adapter.getLessonWords();
        }
        return null;
    }

    /**
     * Has no effect until an adapter exists; the map applies only to the current adapter, because
     * loading another element's words creates a new one.
     */
    public void setSelectedWords(Map<String, List<ChineseWord>> pageWords){
        if (adapter != null){
            adapter.setLessonWords(pageWords);
        }
    }
}
