/*
 * Plain holder of three strings with no Gson key names.
 */
package app.model;

public class ModelLabels {
    public String first;
    public String second;
    public String third;
    public ModelLabels() {}
}
