/*
 * Holds three strings, nom_lieu, latitude and longitude, which start empty; setLieu replaces them,
 * taking latitude before longitude.
 */
package telsaro.croa;

public class LieuObservation {

	private String nom_lieu = "";
	private String longitude = "";
	private String latitude = "";
	
	public void setLieu(String nom_lieu, String latitude, String longitude) {
		this.nom_lieu = nom_lieu;
		this.latitude = latitude;
		this.longitude = longitude;
	}

}
