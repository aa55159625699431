/*
 * Holds one crater's name, longitude, latitude and diameter, written together by set and read back
 * through getters; before set runs, the name is null and the numbers are zero.
 */
package telsaro.improcessing.glune;

/**
 * Un cratère du catalogue (CatalogueFormation): nom, longitude et latitude en degrés, diamètre.
 */
public class Cratere {
    private String nom;
    private double longitude;
    private double latitude;
    private double diametre;

    /**
     * Each call overwrites all four fields, so one instance can be reused for another crater.
     */
    public void set(String nom, double longitude, double latitude, double diametre){
        this.nom = nom;
        this.longitude = longitude;
        this.latitude = latitude;
        this.diametre = diametre;
    }

    public String getNom(){
        return nom;
    }

    public double getLongitude(){
        return longitude;
    }

    public double getLatitude(){
        return latitude;
    }

    public double getDiametre(){
        return diametre;
    }
}
