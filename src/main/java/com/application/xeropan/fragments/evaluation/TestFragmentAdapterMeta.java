package com.application.xeropan.fragments.evaluation;

public class TestFragmentAdapterMeta {
}
