/*
 * Supplies the "rad" function, which always converts its argument from degrees to radians.
 */
package dalvitia.mathtools.parser;

class Rad extends UnaryFunction {

    public double eval(double arg) {
        return Math.toRadians(arg);
    }

    public String keyword() {
        return "rad";
    }
}
