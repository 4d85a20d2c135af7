// Stands in for the uni-app runtime: the data a component is created from (its ref in the page).
package io.dcloud.feature.uniapp.ui.action;

public class AbsComponentData {
    public final String ref;

    public AbsComponentData(String ref) {
        this.ref = ref;
    }
}
