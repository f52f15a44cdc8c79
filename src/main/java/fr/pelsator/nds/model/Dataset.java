package fr.pelsator.nds.model;

import fr.pelsator.nds.common.Tools;

/**
 * A named graph dataset with its range, warning and critical thresholds and unit.
 * Subclasses parse their data from the frame's DATASET value.
 */
public abstract class Dataset {
    protected String name;
    protected float min;
    protected float max;
    protected float warning;
    protected float critical;
    protected String dataUnit;
    protected Tools tools;

    public Dataset(String name, float min, float max, float warning, float critical, String dataUnit, Tools tools) {
        this.name = name;
        this.min = min;
        this.max = max;
        this.warning = warning;
        this.critical = critical;
        this.dataUnit = dataUnit;
        this.tools = tools;
    }

    public abstract void setData(String data);

    public String getName() {
        return name;
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }

    public float getWarning() {
        return warning;
    }

    public float getCritical() {
        return critical;
    }

    public String getDataUnit() {
        return dataUnit;
    }
}
