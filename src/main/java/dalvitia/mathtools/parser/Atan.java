/*
 * Supplies the "atan" function and converts its radian result to degrees when the parser is in
 * degree mode.
 */
package dalvitia.mathtools.parser;

class Atan extends UnaryFunction {

    public double eval(double arg) {
        double val = Math.atan(arg);
        if (getParser().isDeg()) {
            val = Math.toDegrees(val);
        }
        return val;
    }

    public String keyword() {
        return "atan";
    }
}
