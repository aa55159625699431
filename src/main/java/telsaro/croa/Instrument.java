/*
 * Holds three strings, nom_instr, diam and focale, which start empty and are replaced together by
 * setInstrument.
 */
package telsaro.croa;

public class Instrument {

  private String nom_instr = "";
  private String diam = "";
  private String focale = "";

  public void setInstrument(String nom_instr, String diam, String focale) {
    this.nom_instr = nom_instr;
    this.diam = diam;
    this.focale = focale;
  }
}
