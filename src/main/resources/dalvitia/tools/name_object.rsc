dalvitia.m2d.object2d.GyFx yFx 1
dalvitia.m2d.object2d.GxyFt xyFt 2
dalvitia.m2d.object2d.GFPolar FPolar 3
dalvitia.m2d.object2d.GLine2D Line2D 4
dalvitia.m2d.object2d.GData2D Data2D 5
