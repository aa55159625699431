/*
 * Checks the crater catalogue: get fills a Cratere by name and returns 1, or returns -1 and leaves
 * it as it was; procheDe fills it with the crater nearest a longitude and latitude.
 */
package telsaro.improcessing.glune;

import static org.junit.Assert.*;

import org.junit.Test;

public class CatalogueFormationTest {

	@Test
	public void getFindsACraterAndRejectsAnUnknownName() {
		Cratere c = new Cratere();
		assertEquals(1, CatalogueFormation.get("Alphonsus", c));
		assertEquals("Alphonsus", c.getNom());
		assertEquals(3.2, c.getLongitude(), 0);
		assertEquals(-13.7, c.getLatitude(), 0);
		assertEquals(108.0, c.getDiametre(), 0);
		assertEquals(-1, CatalogueFormation.get("Nulle_Part", c));
		assertEquals("Alphonsus", c.getNom());
	}

	@Test
	public void procheDeGivesTheNearestCrater() {
		Cratere tycho = new Cratere(), c = new Cratere();
		CatalogueFormation.get("Tycho", tycho);
		// A point 0.3 and 0.2 degrees off Tycho's centre must still pick Tycho.
		CatalogueFormation.procheDe(tycho.getLongitude() + 0.3, tycho.getLatitude() - 0.2, c);
		assertEquals("Tycho", c.getNom());
		CatalogueFormation.procheDe(3.0, -13.5, c);
		assertEquals("Alphonsus", c.getNom());
		// exactly on a crater's centre, where the cosine sum rounds just above 1
		CatalogueFormation.get("Bullialdus", c);
		CatalogueFormation.procheDe(c.getLongitude(), c.getLatitude(), c);
		assertEquals("Bullialdus", c.getNom());
	}
}
