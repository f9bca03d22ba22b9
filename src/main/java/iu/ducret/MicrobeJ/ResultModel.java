/*
 * A table model over a Result that creates ResultData views for callers and lists the active rows
 * that are Data items.
 */
package iu.ducret.MicrobeJ;

import java.util.ArrayList;

public class ResultModel extends EditListTableModel {

    private final Result result;

    public ResultModel(Result result) {
        super(result);
        this.result = result;
    }

    /**
     * Argument order differs between overloads: here filter, groups, serie; in the four-argument
     * one keys, serie, groups, filter.
     */
    public ResultData getResultData(String filter, String groups, String serie) {
        return new ResultData(this, filter, groups, serie);
    }

    public ResultData getResultData(String[] keys, String filter, String groups) {
        return new ResultData(this, keys, filter, groups);
    }

    public ResultData getResultData(String[] keys, String serie, String groups, String filter) {
        return new ResultData(this, keys, serie, groups, filter);
    }

    public ResultData getResultData(String key, String series, String groups, String images, String filter, String option) {
        return new ResultData(this, key, series, groups, images, filter, option);
    }
    
    public ArrayList<Data> getActiveData() {
        ArrayList<Data> data = new ArrayList<>();
        // Active items of other types are skipped.
        for (final EditListItem item : getActiveItem(false)) {
            if (item instanceof Data) {
                data.add((Data) item);
            }
        }
        return data;
    }

}
