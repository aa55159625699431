/*
 * Supplies the "rnd" function, which scales Math.random() by the argument, so rnd(10) lies in [0,
 * 10).
 */
package dalvitia.mathtools.parser;

class Rnd extends UnaryFunction {

    public double eval(double arg) {
        return Math.random() * arg;
    }

    public String keyword() {
        return "rnd";
    }
}
