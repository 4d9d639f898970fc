/*
 * Flattens a list of sections, each with its own child list, into a single RecyclerView list in
 * which every section becomes one wrapper followed by one wrapper per child. View types split
 * these wrappers into children, titled sections and untitled sections, and subclasses supply the
 * holders and binding for each kind. Most edits change the section list and then rebuild the whole
 * flat list through notifyDataChanged. insertNewChildren instead splices the new child wrappers
 * into the flat list and reports only the inserted range. The flat list must be rebuilt or spliced
 * after every change to the sections, or positions and wrappers fall out of step.
 */
package com.application.xeropan.adapters.section;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class SectionRecyclerViewAdapter<S extends Section<C>, C, SVH extends RecyclerView.ViewHolder, CVH extends RecyclerView.ViewHolder, FVH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<S> sectionItemList;

    /**
     * These codes are returned by getItemViewType and tested in onCreateViewHolder, and only the
     * fact that they differ from each other matters.
     */
    private int SECTION_VIEW_TYPE = 0x1;
    private int CHILD_VIEW_TYPE = 0x2;
    private int FOOTER_VIEW_TYPE = 0x3;

    /**
     * Sections holding 2 children and 1 child flatten to [S0, c0, c1, S1, c0], and adapter
     * positions index this list.
     */
    protected List<SectionWrapper<S, C>> flatItemList;

    /**
     * The given list is kept as is, and the insert and remove methods later change it in place, so
     * the caller's list changes too.
     */
    public SectionRecyclerViewAdapter(Context context, List<S> itemList) {
        this.sectionItemList = itemList;
        flatItemList = generateFlatItemList(itemList);
    }

    public void notifyDataChanged(List<S> sectionResponseList) {
        this.sectionItemList = sectionResponseList;
        this.flatItemList = new ArrayList<>();
        flatItemList = generateFlatItemList(sectionResponseList);
        notifyDataSetChanged();
    }

    /**
     * Each child wrapper records its section index and its index inside that section, and these
     * reach onBindChildViewHolder as sectionPosition and relativePosition.
     */
    private void generateSectionWrapper(List<SectionWrapper<S, C>> flatSectionItemList, S sectionItem, int sectionPosition) {
        flatSectionItemList.add(new SectionWrapper<S, C>(sectionItem, sectionPosition));
        List<C> childListInSection = sectionItem.getChildItems();
        for (int i = 0; i < childListInSection.size(); i++) {
            flatSectionItemList.add(new SectionWrapper<S, C>(childListInSection.get(i), sectionPosition, i));
        }
    }

    private List<SectionWrapper<S, C>> generateFlatItemList(List<S> sectionList) {
        List<SectionWrapper<S, C>> flatSectionItemList = new ArrayList<>();

        for (int i = 0; i < sectionList.size(); i++) {
            S sectionItem = sectionList.get(i);
            generateSectionWrapper(flatSectionItemList, sectionItem, i);
        }
        return flatSectionItemList;
    }

    private void generateChildWrapper(List<C> childItemList, int sectionPosition) {

    }


    @Override
    public int getItemViewType(int position) {
        // A section without a title is rendered as a footer
        return !flatItemList.get(position).isSection()
                ? CHILD_VIEW_TYPE
                : flatItemList.get(position).getSection().getTitle() == null? FOOTER_VIEW_TYPE : SECTION_VIEW_TYPE;
    }


    public boolean isSectionViewType(int viewType) {
        return viewType == SECTION_VIEW_TYPE;
    }

    public boolean isFooterViewType(int viewType) {
        return viewType == FOOTER_VIEW_TYPE;
    }

    /**
     * Called only for titled sections, while untitled sections go to onCreateFooterViewHolder and
     * children go to onCreateChildViewHolder.
     */
    public abstract SVH onCreateSectionViewHolder(ViewGroup parent, int viewType);


    public abstract FVH onCreateFooterViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindSectionViewHolder(SVH holder, int sectionPosition, S section);

    public abstract void onBindFooterViewHolder(FVH holder, int sectionPosition, S section);

    /**
     * relativePosition is the child's index within its section, not its position in the flat list.
     */
    public abstract void onBindChildViewHolder(CVH holder, int sectionPosition, int relativePosition, C child);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (isSectionViewType(viewType)) {
            return onCreateSectionViewHolder(parent, viewType);
        } else if (isFooterViewType(viewType)) {
            return onCreateFooterViewHolder(parent, viewType);
        } else {
            return onCreateChildViewHolder(parent, viewType);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,int position) {
        if(position>flatItemList.size() ) {
            throw new IllegalStateException("Trying to initializeCard item out of bounds, size " + flatItemList.size() +
                    " flatPosition " + position + ". Was the data changed without a call to notify...()?");
        }

        SectionWrapper<S,C> item =  flatItemList.get(position);

        // Titled sections bind as sections, and every other wrapper takes the child path with its
        // stored section and child positions.
        if (item.isSection() && item.getSection().getTitle() != null) {
            onBindSectionViewHolder((SVH)holder, item.getSectionPosition(), item.getSection());
        } else {
            onBindChildViewHolder((CVH)holder, item.getSectionPosition(), item.getChildPosition(), item.getChild());
        }

    }


    @Override
    public int getItemCount() {
        return  flatItemList.size();
    }


    /**
     * Appends the section at the end, since the list size is a valid insert position.
     */
    public void insertNewSection(S section) {
        insertNewSection(section, sectionItemList.size());
    }

    /**
     * sectionPosition may equal the section count, which appends; any larger or negative value
     * throws.
     */
    public void insertNewSection(S section, int sectionPosition) {
        if (sectionPosition > sectionItemList.size() || sectionPosition < 0) {
            throw new IndexOutOfBoundsException("sectionPosition =  " + sectionPosition + " , Size is " + sectionItemList.size());
        }

        sectionItemList.add(sectionPosition, section);

        notifyDataChanged(sectionItemList);
    }

    /**
     * Appends the child after the section's current last child by passing the child count as the
     * position.
     */
    public void insertNewChild(C child, int sectionPosition) {
        if (sectionPosition > sectionItemList.size() - 1 || sectionPosition < 0) {
            throw new IndexOutOfBoundsException("Invalid sectionPosition =  " + sectionPosition + " , Size is " + sectionItemList.size());
        }

        insertNewChild(child, sectionPosition, sectionItemList.get(sectionPosition).getChildItems().size());
    }

    /**
     * sectionPosition must be a valid index, because List.get throws otherwise. The children are
     * added to the section's own list before the flat list is spliced, and the position arithmetic
     * below relies on that order.
     */
    public void insertNewChildren(List<C> childList, int sectionPosition) {
        if (sectionItemList == null) {
            return;
        }
        sectionItemList.get(sectionPosition).getChildItems().addAll(childList);
        notifyDataInserted(childList, sectionPosition);
    }
    /**
     * Runs after the children are already in the section, so the section's child count already
     * includes them.
     */
    private void notifyDataInserted(List<C> childList, int sectionPosition) {

        if(flatItemList == null) {
            return;
        }

        // New wrappers go after the section's previous last child, and their child indexes
        // continue from the section's previous child count.
        addNewItemsToFlatItemList(childList, sectionPosition);
        // The inserted range starts where the new children were placed and spans childList.
        notifyItemRangeInserted(getFlatChildInsertPosition(sectionPosition, childList.size()), childList.size());
    }

    /**
     * Adds 1 plus the child count for each section from 0 to sectionPosition, then subtracts
     * newChildCount. For example, if sections 0 and 1 hold 2 and 3 children after 2 new children
     * were added to section 1, the sum (1+2)+(1+3)=7 minus 2 gives 5, the slot just after section
     * 1's older child.
     */
    private int getFlatChildInsertPosition(int sectionPosition, int newChildCount) {
        int position = 0;
        for (int i = 0; i <= sectionPosition; i++) {
            position += 1 + sectionItemList.get(i).getChildItems().size();
        }
        return position - newChildCount;
    }

    private void addNewItemsToFlatItemList(List<C> childList, int sectionPosition) {
        int insertPosition = getFlatChildInsertPosition(sectionPosition, childList.size());
        // When section 1 now holds 3 children and 2 of them are new, firstChildIndex is 1, so the
        // new wrappers get child indexes 1 and 2.
        int firstChildIndex = sectionItemList.get(sectionPosition).getChildItems().size() - childList.size();
        for (int index = 0; index < childList.size(); index++) {
            SectionWrapper<S, C> flatItem = new SectionWrapper<S, C>(childList.get(index), sectionPosition, firstChildIndex + index);
            flatItemList.add(insertPosition + index, flatItem);
        }
    }

        /**
         * childPosition may equal the section's child count, which appends; the whole flat list is
         * then rebuilt.
         */
        public void insertNewChild(C child, int sectionPosition, int childPosition) {
        if (sectionPosition > sectionItemList.size() - 1 || sectionPosition < 0) {
            throw new IndexOutOfBoundsException("Invalid sectionPosition =  " + sectionPosition + " , Size is " + sectionItemList.size());
        }

        if (childPosition > sectionItemList.get(sectionPosition).getChildItems().size() || childPosition < 0) {
            throw new IndexOutOfBoundsException("Invalid childPosition =  " + childPosition + " , Size is " + sectionItemList.get(sectionPosition).getChildItems().size());
        }

        sectionItemList.get(sectionPosition).getChildItems().add(childPosition, child);

        notifyDataChanged(sectionItemList);
    }


    /**
     * The rebuild drops the section's children as well, and every later section's index shifts
     * down by one.
     */
    public void removeSection(int sectionPosition) {
        if (sectionPosition > sectionItemList.size() - 1 || sectionPosition < 0) {
            throw new IndexOutOfBoundsException("sectionPosition =  " + sectionPosition + " , Size is " + sectionItemList.size());
        }

        sectionItemList.remove(sectionPosition);

        notifyDataChanged(sectionItemList);

    }

    /**
     * childPosition must be an existing index from 0 to count - 1, whereas insertNewChild also
     * accepts a value equal to count.
     */
    public void removeChild(int sectionPosition, int childPosition) {
        if (sectionPosition > sectionItemList.size() - 1 || sectionPosition < 0) {
            throw new IndexOutOfBoundsException("Invalid sectionPosition =  " + sectionPosition + " , Size is " + sectionItemList.size());
        }

        if (childPosition > sectionItemList.get(sectionPosition).getChildItems().size() - 1 || childPosition < 0) {
            throw new IndexOutOfBoundsException("Invalid childPosition =  " + childPosition + " , Size is " + sectionItemList.get(sectionPosition).getChildItems().size());
        }

        sectionItemList.get(sectionPosition).getChildItems().remove(childPosition);

        notifyDataChanged(sectionItemList);
    }
}
