/*
 * Shows one certification row per IslandProgressionDTO in a RecyclerView. It builds each row view
 * and binds it to the entry at its position in the items list inherited from
 * RecyclerViewAdapterBase.
 */
package com.application.xeropan.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.models.dto.IslandProgressionDTO;
import com.application.xeropan.views.CertificationItemView;
import com.application.xeropan.views.CertificationItemView_;
import com.application.xeropan.views.ViewWrapper;

public class CertificationAdapter extends RecyclerViewAdapterBase<IslandProgressionDTO, CertificationItemView> {
    @Override
    public void onBindViewHolder(ViewWrapper<CertificationItemView> holder, int position) {
        holder.getView().bind(items.get(position));
    }

    @Override
    protected CertificationItemView onCreateItemView(ViewGroup parent, int viewType) {
        CertificationItemView certificationItemView = CertificationItemView_.build(parent.getContext());
        // The parent is cast to RecyclerView and its layout manager is read, so the adapter must
        // be attached to a RecyclerView that already has a layout manager. Rows take that
        // manager's current width, and their height wraps the content.
        certificationItemView.setLayoutParams(new RecyclerView.LayoutParams(((RecyclerView) parent).getLayoutManager().getWidth(), RecyclerView.LayoutParams.WRAP_CONTENT));
        return certificationItemView;
    }
}
