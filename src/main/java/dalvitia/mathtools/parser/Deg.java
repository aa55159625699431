/*
 * Supplies the "deg" function, which always converts its argument from radians to degrees.
 */
package dalvitia.mathtools.parser;

class Deg extends UnaryFunction {

    public double eval(double arg) {
        return Math.toDegrees(arg);
    }

    public String keyword() {
        return "deg";
    }
}
