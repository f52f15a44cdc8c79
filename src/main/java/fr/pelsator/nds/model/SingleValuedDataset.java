/*
 * Holds one float reading for a Dataset and fills it by parsing the text handed to setData.
 */
package fr.pelsator.nds.model;

import fr.pelsator.nds.common.Tools;

import javax.inject.Inject;

public class SingleValuedDataset extends Dataset {
    private float value;

    @Inject
    public SingleValuedDataset(String name, float min, float max, float warning, float critical, String dataUnit, Tools tools) {
        super(name, min, max, warning, critical, dataUnit, tools);
    }

    @Override
    public void setData(String valueToParse) {
        // Float.parseFloat throws NumberFormatException on non-numeric text, and value then keeps
        // its previous content.
        setValue(Float.parseFloat(valueToParse));
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
