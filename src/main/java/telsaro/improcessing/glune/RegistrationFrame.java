package telsaro.improcessing.glune;

import telsaro.improcessing.ImageAccessException;
import telsaro.improcessing.MoonMapper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Alignement des images chargées sur la première : le disque de chaque image est détecté, et le
 * décalage qui amène son centre sur celui de la première est gardé dans le vecteur d'images, où
 * l'affichage (setImage) et le traitement par lot le reprennent.
 */
@SuppressWarnings("serial")
public class RegistrationFrame extends JFrame {

	private MainFrame mainF;
	private JTextArea resultat = new JTextArea();

	public RegistrationFrame(MainFrame mainF) {
		this.mainF = mainF;
		setTitle("Alignement");
		JButton aligner = new JButton("Aligner");
		aligner.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					aligner();
				} catch (IOException e2) {
					JOptionPane.showMessageDialog(RegistrationFrame.this, e2, "IOException",
							JOptionPane.ERROR_MESSAGE);
				} catch (ImageAccessException e3) {
					JOptionPane.showMessageDialog(RegistrationFrame.this, e3, "ImageAccessException",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		resultat.setEditable(false);
		getContentPane().add(new JLabel("Aligne les disques des images sur celui de la première"),
				BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(resultat), BorderLayout.CENTER);
		getContentPane().add(aligner, BorderLayout.SOUTH);
		setSize(new Dimension(400, 300));
	}

	/**
	 * Détecte le disque de chaque image et garde son décalage (dx, dy) par rapport à la première,
	 * puis affiche la première image.
	 */
	void aligner() throws ImageAccessException, IOException {
		ImageVector im_vect = mainF.im_vect;
		MoonMapper mapper = new MoonMapper();
		int x0 = 0, y0 = 0;
		StringBuffer texte = new StringBuffer();
		for (int i = 0; i < im_vect.size(); i++) {
			mapper.setSrcImage(im_vect.get(i));
			mapper.computeCircle();
			if (i == 0) {
				x0 = mapper.getXO();
				y0 = mapper.getYO();
			}
			im_vect.setDecalage(i, x0 - mapper.getXO(), y0 - mapper.getYO());
			String name = im_vect.getName(i);
			texte.append(name.substring(name.lastIndexOf(File.separator) + 1) + " : dx = "
					+ im_vect.get_dx(i) + ", dy = " + im_vect.get_dy(i) + "\n");
		}
		resultat.setText(texte.toString());
		if (im_vect.size() > 0) {
			mainF.setImage(0);
		}
	}
}
