package com.application.xeropan.models.content;

import java.util.List;

/**
 * The texts and assets of a content page; their positions run over both lists together.
 */
public class ContentsVM {

    private List<ContentTextModel> contents;
    private List<ContentAssetModel> assets;

    public ContentsVM(List<ContentTextModel> contents, List<ContentAssetModel> assets) {
        this.contents = contents;
        this.assets = assets;
    }

    public List<ContentTextModel> getContents() {
        return contents;
    }

    public List<ContentAssetModel> getAssets() {
        return assets;
    }

    public int getAllContentsSize() {
        return contents.size() + assets.size();
    }
}
