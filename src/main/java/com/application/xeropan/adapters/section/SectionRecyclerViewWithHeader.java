/*
 * Shows a list of sections, each holding child items, in a RecyclerView by flattening them into
 * one list of wrappers: a row for each section followed by a row for each of its children, with an
 * optional header row before them all. Every mutator changes the section list first. It then
 * either rebuilds the flat list through generateFlatItemList and calls notifyDataSetChanged, or
 * patches the flat list and reports only the changed range. Adapter positions equal flat indexes
 * plus one when hasHeader() is true. A section row whose getTitle() is null is shown as a footer
 * and the others as section headers; creating and binding go to the subclass's abstract methods.
 */
package com.application.xeropan.adapters.section;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The type parameters pick the section and child types, then the view holder types for header,
 * section, child and footer rows. onBindViewHolder casts the holder to the type matching the row,
 * so each create method must return the type its bind method takes.
 */
public abstract class SectionRecyclerViewWithHeader<S extends Section<C>, C, HVH extends RecyclerView.ViewHolder, SVH extends RecyclerView.ViewHolder, CVH extends RecyclerView.ViewHolder, FVH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * These are the view type codes returned by getItemViewType and tested by the view type checks
     * below. They must stay distinct, because any code that is not header, section or footer is
     * created as a child row.
     */
    private int HEADER_VIEW_TYPE        = 0;
    private int SECTION_VIEW_TYPE       = 1;
    private int CHILD_VIEW_TYPE         = 2;
    private int FOOTER_VIEW_TYPE        = 3;
    private boolean hasHeader;

    /**
     * The list passed to the constructor or to notifyDataChanged is stored, not copied, so
     * insertNewSection and removeSection change the caller's list.
     */
    private List<S> sectionItemList;

    /**
     * This is a flat view of sectionItemList without the header row. It must match sectionItemList
     * whenever a notify call is made, or positions and view types go out of step.
     */
    private List<SectionWrapper<S, C>> flatItemList;


    /**
     * The flat list is built at once, so itemList and each section's getChildItems() must be
     * non-null here.
     */
    public SectionRecyclerViewWithHeader(Context context, List<S> itemList,boolean hasHeader) {
        this.hasHeader = hasHeader;
        this.sectionItemList = itemList;
        this.flatItemList = generateFlatItemList(itemList);
    }

    /**
     * Expects newItemList to have already been added to the end of the section's child list,
     * because firstChildPosition is taken from the updated size: a section that had 3 children and
     * got 2 more has size 5, so firstChildPosition is 3.
     */
    private void addNewItemsToFlatItemList(List<C> newItemList, int sectionPosition){
        // Child positions continue from the section's existing child count, and the rows go right
        // after that section's existing rows.
        int firstChildPosition = sectionItemList.get(sectionPosition).getChildItems().size() - newItemList.size();
        int flatIndex = getFlatIndex(sectionPosition, firstChildPosition);
        for(int i = 0; i < newItemList.size(); i++) {
            SectionWrapper<S, C> wrapper = new SectionWrapper<>(newItemList.get(i), sectionPosition, firstChildPosition + i);
            // Each row goes in at flatIndex + i, so the new rows keep their order and the rows of
            // later sections shift down.
            flatItemList.add(flatIndex + i, wrapper);
        }
    }

    /**
     * Counts one row per earlier section plus its children, then one for this section's own row.
     * With sections of 2 and 3 children, getFlatIndex(1, 0) = (2 + 1) + 1 + 0 = 4, the first child
     * of section 1 in [S0, c, c, S1, c, ...]. The result has no header offset.
     */
    private int getFlatIndex(int sectionPosition, int childPosition) {
        int index = 0;
        for (int s = 0; s < sectionPosition; s++) {
            index += sectionItemList.get(s).getChildItems().size() + 1;
        }
        return index + 1 + childPosition;
    }

    /**
     * Appends each wrapper at the end of the flat list, so the rows land after every other
     * section's rows; this only fits the section whose rows come last.
     */
    private void addNewItemsToFlatItemListWithContinueChildPosition(List<C> newItemList, int sectionPosition){
        for(int i = 0; i < newItemList.size(); i++) {
            int index = flatItemList.size();
            int childPosition = index-1;
            SectionWrapper<S, C> wrapper = new SectionWrapper<>(newItemList.get(i), sectionPosition, childPosition);
            flatItemList.add(wrapper);
        }
    }

    /**
     * Builds the wrappers in section order; an empty itemList gives an empty flat list.
     */
    private List<SectionWrapper<S, C>> generateFlatItemList(List<S> itemList) {
        List<SectionWrapper<S, C>> wrapperList = new ArrayList<>();

        for (int i = 0; i < itemList.size(); i++) {
            S section = itemList.get(i);
            generateSectionWrapper(wrapperList, section, i);
        }

        return wrapperList;
    }

    /**
     * Adds the section's own row, then one row per child with its index within the section; a
     * section with no children still gets its row.
     */
    private void generateSectionWrapper(List<SectionWrapper<S, C>> wrapperList, S section, int sectionPosition) {
        SectionWrapper<S, C> sectionWrapper = new SectionWrapper<>(section, sectionPosition);
        wrapperList.add(sectionWrapper);
        List<C> itemList = section.getChildItems();
        for (int i = 0; i < itemList.size(); i++) {
            SectionWrapper<S, C> wrapper = new SectionWrapper<>(itemList.get(i), sectionPosition, i);
            wrapperList.add(wrapper);
        }
    }

    private void generateChildWrapper(List<C> childItems, int sectionPosition) {
    }

    /**
     * Replaces the section list, rebuilds the whole flat list and reports a full data change. The
     * insert and remove methods that take an arbitrary position go through here.
     */
    public void notifyDataChanged(List<S> newItemList) {
        this.sectionItemList = newItemList;
        this.flatItemList = new ArrayList<>();
        this.flatItemList = generateFlatItemList(newItemList);
        notifyDataSetChanged();
    }

    /**
     * Called after the new children are added to the section list. The reported start is the flat
     * index of the first new child plus the header row. Example: with a header, section 0 holding
     * 2 children and section 1 now holding 5 after 2 were added, firstChildPosition is 3,
     * getFlatIndex(1, 3) is 7, and the range starts at 8 with a count of 2.
     */
    private void notifyDataInserted(List<C> newItemList, int sectionPosition) {
        if (flatItemList != null) {
            int firstChildPosition = sectionItemList.get(sectionPosition).getChildItems().size() - newItemList.size();
            addNewItemsToFlatItemList(newItemList, sectionPosition);
            notifyItemRangeInserted(getFlatIndex(sectionPosition, firstChildPosition) + (hasHeader() ? 1 : 0), newItemList.size());
        }
    }

    /**
     * Reports the range as the last newItemList.size() rows of the adapter, which matches only
     * because the call above appended them at the end.
     */
    private void notifyDataInsertedToLastSection(List<C> newItemList, int sectionPosition) {
        if (flatItemList != null) {
            addNewItemsToFlatItemListWithContinueChildPosition(newItemList, sectionPosition);
            notifyItemRangeInserted(flatItemList.size() - newItemList.size() + (hasHeader() ? 1 : 0), newItemList.size());
        }
    }


    /**
     * Appends the section after all the others.
     */
    public void insertNewSection(S newSection) {
        insertNewSection(newSection, sectionItemList.size());
    }

    /**
     * sectionPosition may equal the current size, which appends. A larger or negative value throws
     * before the list is changed.
     */
    public void insertNewSection(S newSection, int sectionPosition) {
        if (sectionPosition > sectionItemList.size() || sectionPosition < 0) {
            throw new IndexOutOfBoundsException("sectionPosition =  " + sectionPosition + " , Size is " + sectionItemList.size());
        }
        sectionItemList.add(sectionPosition, newSection);
        notifyDataChanged(sectionItemList);
    }

    /**
     * Expects newSection to already be in sectionItemList, because the flat list is rebuilt from
     * that list alone. It reports newSection's child count plus one rows as inserted.
     */
    protected void insertNewSectionWithChangeItemRange(S newSection) {
        this.flatItemList = new ArrayList<>();
        this.flatItemList = generateFlatItemList(sectionItemList);
        notifyItemRangeInserted(flatItemList.size() - newSection.getChildItems().size() - (!hasHeader() ? 1 : 0), newSection.getChildItems().size() + 1);
    }


    /**
     * Only existing positions 0 to size - 1 are accepted. The rebuild drops the section's child
     * rows along with it.
     */
    public void removeSection(int sectionPosition) {
        if (sectionPosition > sectionItemList.size() - 1 || sectionPosition < 0) {
            throw new IndexOutOfBoundsException("sectionPosition =  " + sectionPosition + " , Size is " + sectionItemList.size());

        }
        sectionItemList.remove(sectionPosition);
        notifyDataChanged(sectionItemList);
    }


    /**
     * Appends newItem after the section's last child by passing the current child count as the
     * position.
     */
    public void insertNewChild(C newItem, int sectionPosition) {


        if (sectionPosition > sectionItemList.size() - 1 || sectionPosition < 0) {
            throw new IndexOutOfBoundsException("Invalid sectionPosition =  " + sectionPosition + " , Size is " + sectionItemList.size());

        }
        int childPosition = sectionItemList.get(sectionPosition).getChildItems().size();
        insertNewChild(newItem, sectionPosition, childPosition);
    }

    /**
     * Does nothing when sectionItemList is null. The row is added at the end of the flat list
     * whatever sectionPosition is, so rows stay in order only when that section is the last one;
     * getItemCount() - 1 is then the new row's adapter position, header included.
     */
    public void insertNewChildForLoading(C newItem, int sectionPosition) {
        if (sectionItemList != null) {
            sectionItemList.get(sectionPosition).getChildItems().add(newItem);
            SectionWrapper<S, C> wrapper = new SectionWrapper<>(newItem, sectionPosition, sectionItemList.get(sectionPosition).getChildItems().size()-1);
            flatItemList.add(wrapper);
            notifyItemInserted(getItemCount()-1);
        }
    }


    /**
     * Adds the children to the section first, because notifyDataInserted works out the first new
     * child position from the section's updated size.
     */
    public void insertNewChildren(List<C> newItemList, int sectionPosition) {
        if (sectionItemList != null) {
            sectionItemList.get(sectionPosition).getChildItems().addAll(newItemList);
            notifyDataInserted(newItemList, sectionPosition);
        }
    }

    /**
     * Works like insertNewChildren, but the rows are appended at the end of the flat list, so
     * sectionPosition should be the last section.
     */
    public void insertNewChildrenToLastSection(List<C> newItemList, int sectionPosition) {
        if (sectionItemList != null) {
            sectionItemList.get(sectionPosition).getChildItems().addAll(newItemList);
            notifyDataInsertedToLastSection(newItemList, sectionPosition);
        }
    }

    /**
     * childPosition may equal the section's child count, which appends. The section is updated in
     * place and the whole flat list is rebuilt.
     */
    public void insertNewChild(C newItem, int sectionPosition, int childPosition) {

        if (sectionPosition > sectionItemList.size() - 1 || sectionPosition < 0) {
            throw new IndexOutOfBoundsException("Invalid sectionPosition =  " + sectionPosition + " , Size is " + sectionItemList.size());

        }

        if (childPosition > sectionItemList.get(sectionPosition).getChildItems().size() || childPosition < 0) {
            throw new IndexOutOfBoundsException("Invalid childPosition =  " + childPosition + " , Size is " + sectionItemList.get(sectionPosition).getChildItems().size());
        }

        sectionItemList.get(sectionPosition).getChildItems().add(childPosition, newItem);
        notifyDataChanged(sectionItemList);
    }

    /**
     * flatPosition indexes the flat list directly and does not skip the header row, so a caller
     * holding an adapter position must subtract one when hasHeader() is true.
     */
    public C getItem(int flatPosition){
        if(flatItemList.get(flatPosition)!=null){
            return flatItemList.get(flatPosition).getChild();
        }
        return null;
    }

    /**
     * Does nothing when either list is null or there are no sections. Child positions continue
     * from the section's old size: 4 existing children and 3 new ones get positions 4, 5 and 6.
     */
    protected void addNewItemsToLastSection(List<C> newItemList, int sectionPosition) {
        if(sectionItemList!=null && flatItemList != null && sectionItemList.size() != 0){
            sectionItemList.get(sectionPosition).getChildItems().addAll(newItemList);
            int childPosition = sectionItemList.get(sectionPosition).getChildItems().size() - newItemList.size();
            for(int i = 0; i < newItemList.size(); i++) {
                SectionWrapper<S, C> wrapper = new SectionWrapper<>(newItemList.get(i), sectionPosition, childPosition);
                flatItemList.add(wrapper);
                childPosition++;
            }

            // The start is the adapter position of the first appended row: a flat size of 10 after
            // adding 3 gives 7, or 8 with the header.
            notifyItemRangeInserted(flatItemList.size()-newItemList.size()+(hasHeader() ? 1 : 0),newItemList.size());

        }
    }

    /**
     * allItemsCount is passed as the start position and mainItemsCount as the number of rows
     * removed.
     */
    protected void removeItemRange(int allItemsCount, int mainItemsCount){
        notifyItemRangeRemoved(allItemsCount, mainItemsCount);
    }

    /**
     * Rebuilds from newItemList and reports a removed range using counts supplied by the caller.
     */
    protected void clearItemsWithoutHeader(List<S> newItemList, int allItemsCount, int mainItemsCount) {
        this.sectionItemList = newItemList;
        this.flatItemList = new ArrayList<>();
        this.flatItemList = generateFlatItemList(newItemList);
        removeItemRange(allItemsCount, mainItemsCount);
    }

    /**
     * Removes the section's last child and the last flat row, so the last flat row must be that
     * child.
     */
    public void removeLastItemWithoutRefresh(int sectionPosition){
        int childPosition = sectionItemList.get(sectionPosition).getChildItems().size() -1;
        int flatPosition = flatItemList.size() -1;

        sectionItemList.get(sectionPosition).getChildItems().remove(childPosition);
        flatItemList.remove(flatPosition);
        // After the removal getItemCount() equals the old last adapter position: with 11 rows
        // before, row 10 is reported removed.
        notifyItemRemoved(getItemCount());
    }

    /**
     * Both positions must refer to existing items. The removal is followed by a full rebuild and a
     * data set change.
     */
    public void removeChild(int sectionPosition,int childPosition){

        if (sectionPosition > sectionItemList.size() - 1 || sectionPosition < 0) {
            throw new IndexOutOfBoundsException("Invalid sectionPosition =  " + sectionPosition + " , Size is " + sectionItemList.size());

        }

        if (childPosition > sectionItemList.get(sectionPosition).getChildItems().size() - 1 || childPosition < 0) {
            throw new IndexOutOfBoundsException("Invalid childPosition =  " + childPosition + " , Size is " + sectionItemList.get(sectionPosition).getChildItems().size());
        }

        sectionItemList.get(sectionPosition).getChildItems().remove(childPosition);
        notifyDataChanged(sectionItemList);
    }

    @Override
    public int getItemViewType(int flatPosition) {
        // Position 0 is the header only when hasHeader() is true; otherwise positions map straight
        // onto the flat list.
        if (flatPosition == 0 && hasHeader()) {
            return HEADER_VIEW_TYPE;
        } else if (!flatItemList.get(flatPosition - (hasHeader() ? 1 : 0)).isSection()) {
            return CHILD_VIEW_TYPE;
        } else {
            // A section row with a null title is a footer. onBindViewHolder makes the same test,
            // so the two must change together.
            if(flatItemList.get(flatPosition - (hasHeader() ? 1 : 0)).getSection().getTitle() == null){
                return FOOTER_VIEW_TYPE;
            }
            return SECTION_VIEW_TYPE;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than header, section or footer gets a child holder.
        if (isHeaderViewType(viewType)) {
            return onCreateHeaderViewHolder(parent, viewType);
        } else if(isSectionViewType(viewType)) {
            return onCreateSectionViewHolder(parent, viewType);
        } else if(isFooterViewType(viewType)) {
            return onCreateFooterViewHolder(parent, viewType);
        } else {
            return onCreateChildViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int flatPosition) {
        if (flatPosition > flatItemList.size() + (!hasHeader() ? 1 : 0)) {
            throw new IllegalStateException("Trying to initializeCard item out of bounds, size " + flatItemList.size() + " flatPosition " + flatPosition + ". Was the data changed without a call to notify...()?");
        }

        if (flatPosition == 0 && hasHeader()) {
            onBindHeaderViewHolder((HVH) holder);
        } else {

            // Subtracting the header row maps the adapter position back to the flat index.
            SectionWrapper<S, C> wrapper = flatItemList.get(flatPosition - (hasHeader() ? 1 : 0));

            if (wrapper.isSection() && wrapper.getSection().getTitle() != null) {
                onBindSectionViewHolder((SVH) holder, wrapper.getSectionPosition(), wrapper.getSection());
            } else if (wrapper.isSection()) {
                onBindFooterViewHolder((FVH) holder, wrapper.getSectionPosition(), wrapper.getSection());
            } else {
                // The child binder receives both the child position within its section and the
                // adapter position.
                onBindChildViewHolder((CVH) holder, wrapper.getSectionPosition(), wrapper.getChildPosition(), flatPosition, wrapper.getChild());
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header when it is shown.
        return flatItemList.size() + (hasHeader() ? 1 : 0);
    }

    /**
     * Every header offset in the class reads this method rather than the field, so an override in
     * a subclass changes all of the position mapping.
     */
    protected boolean hasHeader() {
        return hasHeader;
    }

    public abstract void onBindFooterViewHolder(FVH holder, int sectionPosition, S section);

    public abstract HVH onCreateHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindHeaderViewHolder(HVH holder);

    public abstract SVH onCreateSectionViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindSectionViewHolder(SVH holder, int sectionPosition, S section);

    public abstract FVH onCreateFooterViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindChildViewHolder(CVH holder, int sectionPosition, int childPosition, final int flatPosition, C child);

    public boolean isHeaderViewType(int viewType) {
        return viewType == HEADER_VIEW_TYPE;
    }

    public boolean isSectionViewType(int viewType) {
        return viewType == SECTION_VIEW_TYPE;
    }

    public boolean isFooterViewType(int viewType) {
        return viewType == FOOTER_VIEW_TYPE;
    }

}
