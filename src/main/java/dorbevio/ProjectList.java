/*
 * Keeps the projects in insertion order. newProject both creates and registers a project, while
 * addProject registers one built elsewhere, such as a loaded file.
 */
package dorbevio;

import java.util.ArrayList;
import java.util.List;

class ProjectList {
    private List<ProjectData> projects = new ArrayList<ProjectData>();
    
    public ProjectList(){}
    
    public ProjectData newProject(String name){
        ProjectData project = new ProjectData(name);
        projects.add(project);
        return project;
    }
    
    public void addProject(ProjectData project){
        projects.add(project);
    }
    
    public int size(){
        return projects.size();
    }
    
    public ProjectData getProject(int index){
        // An out-of-range index throws, as List.get does.
        return projects.get(index);
    }
}
